/*
 * A reminder's time and on flag; title formats 7:05 as "07:05".
 */
package com.priberio.exercise.model

class Reminder(var id: Long, var hour: Int, var minute: Int) {
    var isActived = true

    val title: String
        get() = String.format("%02d:%02d", hour, minute)
}
