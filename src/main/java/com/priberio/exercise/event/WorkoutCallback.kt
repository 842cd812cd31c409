/*
 * Receives section lists as routines or as workouts; both use one type and default to no-ops.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Section

interface WorkoutCallback : OnCallback {
    fun onResultRoutineList(list: List<Section>){

    }
    fun onResultWorkoutList(list: List<Section>){

    }
}
