/*
 * Receives a workout list; the default handler is empty, so implementers override it.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Workout

interface DetailSectionCallback : OnCallback {
    fun onResultExcerciseList(workoutList: List<Workout>) {

    }
}
