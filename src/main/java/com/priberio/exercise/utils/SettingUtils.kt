/*
 * Exposes one shared SettingUtils object through its companion; the class is otherwise empty.
 */
package com.priberio.exercise.utils

class SettingUtils {
    companion object{
        val instance = SettingUtils()
    }

}
