/*
 * Delivers report results separately: workouts, workout groups, a workout count, and time and
 * calorie totals already formatted as strings. Every handler defaults to empty.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.ListWorkout
import com.priberio.exercise.model.Workout

interface ReportCallback : OnCallback {
    fun onResultWorkout(mList: MutableList<Workout>){

    }
    fun onExcerciseList(list: MutableList<ListWorkout>){

    }
    fun onTotalWorkout(value: Int){

    }
    fun onTotalTime(value: String){

    }
    fun onTotalClories(value: String){

    }
}
