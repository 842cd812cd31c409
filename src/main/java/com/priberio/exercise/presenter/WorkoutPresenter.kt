/*
 * Splits storageCommon.sectionList by position: indices 0 to 9 are delivered as workouts, and
 * indices 10 and 11 as routines.
 */
package com.priberio.exercise.presenter

import com.priberio.exercise.event.WorkoutCallback

class WorkoutPresenter(mCallBack: WorkoutCallback) : BasePresenter<WorkoutCallback>(mCallBack) {



    fun loadListWorkout() {

        // subList returns a view over sectionList, and its end index is exclusive.
        var list = storageCommon.sectionList.subList(0, 10)

        mCallback.onResultWorkoutList(list)


    }

    fun loadListRoutine() {
        var list = storageCommon.sectionList.subList(10, 12)

        mCallback.onResultRoutineList(list)

    }
}
