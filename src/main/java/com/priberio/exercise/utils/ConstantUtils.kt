package com.priberio.exercise.utils

import com.priberio.exercise.App

class ConstantUtils {

    companion object {
        /**
         * Read once when the class first loads; stays null if App.instance or external storage was
         * missing at that moment.
         */
        val BASE_FILE = App.instance?.getExternalFilesDir(null)?.path

        var KEY_LOAD_ANIM = "KEY_LOAD_ANIM"
            private set

        /**
         * Message codes from 100 to 106 can be read anywhere but only set inside this class.
         */
        var UPDATE_MENU = 100
            private set
        var RECORDING = 101
            private set
        var COUNT_DOWN = 102
            private set
        var UPDATE_MENU_RECORDER = 103
            private set
        var UPDATE_TIME_RECORD = 104
            private set
        var UPDATE_WHEN_PAUSING = 105
            private set
        var HIDE_MEDIA = 106
            private set
    }

}
