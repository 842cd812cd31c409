/*
 * Groups Workout entries under an id that is the creation time in epoch milliseconds, and derives
 * the calendar date from that id on each read.
 */
package com.priberio.exercise.model

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class ListWorkout {
    val listWorkout: List<Workout>
    var id: Long = 0

    val localDate: LocalDate
        get() {
            // The date uses the device's zone, so id 0 reads 1970-01-01 in UTC but 1969-12-31 west
            // of UTC.
            val instant = Instant.ofEpochMilli(id)
            return instant.atZone(ZoneId.systemDefault()).toLocalDate()
        }

    val dayOfYear: Int
        get() = localDate.dayOfYear


    constructor(listWorkout: List<Workout>) {
        id = System.currentTimeMillis()
        this.listWorkout = listWorkout
    }
}
