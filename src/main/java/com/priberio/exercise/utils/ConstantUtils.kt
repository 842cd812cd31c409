/*
 * Holds shared constants: a storage root taken once from the app's external files directory (null
 * if unavailable), the animation-end key, and message codes 100 to 106.
 */
package com.priberio.exercise.utils

import com.priberio.exercise.App

class ConstantUtils {

    companion object {
        val BASE_FILE = App.instance?.getExternalFilesDir(null)?.path

        val KEY_LOAD_ANIM = "KEY_LOAD_ANIM"

        /**
         * Message codes from 100 to 106.
         */
        val UPDATE_MENU = 100
        val RECORDING = 101
        val COUNT_DOWN = 102
        val UPDATE_MENU_RECORDER = 103
        val UPDATE_TIME_RECORD = 104
        val UPDATE_WHEN_PAUSING = 105
        val HIDE_MEDIA = 106
    }

}
