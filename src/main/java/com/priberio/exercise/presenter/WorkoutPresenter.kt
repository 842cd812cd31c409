package com.priberio.exercise.presenter

import com.priberio.exercise.event.WorkoutCallback

class WorkoutPresenter(mCallBack: WorkoutCallback) : BasePresenter<WorkoutCallback>(mCallBack) {



    fun loadListWorkout() {

        // The first ten sections are workouts and sections 10 and 11 are routines; a shorter
        // sectionList throws.
        var list = getStorageCommon()!!.sectionList.subList(0, 10)

        getMCallback()!!.onResultWorkoutList(list)


    }

    fun loadListRoutine() {
        var list = getStorageCommon()!!.sectionList.subList(10, 12)

        getMCallback()!!.onResultRoutineList(list)

    }
}
