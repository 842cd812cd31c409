/*
 * Stores finished workout sessions as a JSON array of ListWorkout under KEY_LIST_WORKOUT and
 * derives report figures from them. Saving and each load run on a new thread that re-reads the
 * preference into the shared list field. Loads then post a message code through updateHandler, and
 * excuteHandler turns each code into the matching callback, reading list again for the session
 * count and the exercise list. loadWorkoutList filters only what list already holds, so it finds
 * nothing until one of the loads has filled it.
 */
package com.priberio.exercise.presenter

import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.model.ListWorkout
import com.priberio.exercise.model.Workout
import com.priberio.exercise.utils.CommonUtils

class ReportPresenter(mCallBack: ReportCallback) : BasePresenter<ReportCallback>(mCallBack) {

    /**
     * Message codes sent through updateHandler and matched in excuteHandler, so the three values
     * must stay distinct.
     */
    private val KEY_TOTAL_TIME: Int = 1
    private val KEY_TOTAL_CLORIES: Int = 2
    private val KEY_LIST: Int = 3


    private var list: MutableList<ListWorkout> = ArrayList()

    fun addWorkout(workoutList: List<Workout>) {
        // An empty session is never stored.
        if (workoutList.size == 0)
            return


        Thread(Runnable {
            // One add at a time, so an overlapping add does not write over this session.
            synchronized(ReportPresenter::class.java) {
                list = getAllWorkoutList()
                val workout = ListWorkout(workoutList)
                // The newest session goes to index 0.
                list.add(0, workout)

                CommonUtils.instance
                    .savePref(KEY_LIST_WORKOUT, Gson().toJson(list))
            }
        }).start()
    }


    fun loadTotalTime() {
        Thread(Runnable {
            list = getAllWorkoutList()

            var time: Int = 0
            for (item in list) {
                for (mWorkout in item.listWorkout) {
                    // Sums timeDefault over every workout of every session; excuteHandler
                    // multiplies the total by 1000 before formatting it.
                    time = time + mWorkout.timeDefault!!
                }
            }
            updateHandler(KEY_TOTAL_TIME, time)
        }).start()
    }

    fun loadTotalClories() {
        Thread(Runnable {
            list = getAllWorkoutList()

            var clo: Double = 0.0
            for (item in list) {
                for (mWorkout in item.listWorkout) {
                    // Example: workouts with 1.25 and 2.5 calories sum to 3.75, which is sent as
                    // 3750, and excuteHandler passes arg1 on unchanged as the string "3750".
                    clo = mWorkout.calories!! + clo
                }
            }


            // The message carries an int, so the total is scaled by 1000
            updateHandler(KEY_TOTAL_CLORIES, (clo * 1000).toInt())
        }).start()

    }


    private fun getAllWorkoutList(): MutableList<ListWorkout> {
        val value: String? =
            CommonUtils.instance.getValuePref(KEY_LIST_WORKOUT, "")
        // The empty-string default means nothing has been saved yet, which gives an empty list.
        if (value!!.isEmpty())
            return ArrayList()

        return Gson().fromJson(
            value, ReportListTypeToken().type
        )

    }

    fun loadExcerciseList() {
        Thread(Runnable {
            list = getAllWorkoutList()
            updateHandler(KEY_LIST)

        }).start()
    }

    fun loadWorkoutList(dayOfYear: Int) {
        val mList = ArrayList<Workout>()
        // Handler() binds to the Looper of the calling thread, so the filtering and the callback
        // run later on that thread.
        Handler().post(Runnable {
            for (item in list) {
                // Several sessions on the same day are merged into one flat list of workouts.
                if (item.dayOfYear == dayOfYear) {
                    mList.addAll(item.listWorkout)
                }
            }
            mCallback.onResultWorkout(mList)
        })

    }


    override fun excuteHandler(msg: Message) {
        if (msg.what == KEY_TOTAL_TIME) {
            mCallback.onTotalTime(
                CommonUtils.instance.formatTime(
                    msg.arg1.toLong() * 1000, false
                ).toString()
            )
            // The session count is taken from list as last loaded, not from the message.
            mCallback.onTotalWorkout(list.size)

        } else if (msg.what == KEY_TOTAL_CLORIES) {
            mCallback.onTotalClories(msg.arg1.toString())

        } else if (msg.what == KEY_LIST) {
            mCallback.onExcerciseList(list)
        }
    }
}
