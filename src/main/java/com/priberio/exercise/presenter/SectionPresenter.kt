/*
 * Resolves the exercises of one section from the in-memory storageCommon lists on a background
 * thread. The section's workoutsId holds a JSON array of exercise id strings. Each id is looked up
 * in storageCommon.workoutList, and every hit is appended to workoutList, which excuteHandler
 * hands to the callback once the UPDATE_LIST message arrives.
 */
package com.priberio.exercise.presenter

import android.os.Message
import com.google.gson.Gson
import com.priberio.exercise.event.DetailSectionCallback
import com.priberio.exercise.model.Section
import com.priberio.exercise.model.Workout

class SectionPresenter(mCallBack: DetailSectionCallback) : BasePresenter<DetailSectionCallback>(mCallBack) {
    private val UPDATE_LIST: Int = 1
    private val workoutList: MutableList<Workout> = ArrayList()


    fun loadExcerciseList(sectionId: String) {

        Thread(Runnable {
            val section = findSection(sectionId)

            val listId: List<String> = Gson().fromJson(
                section?.workoutsId, SectionIdListTypeToken().type
            )

            // Ids with no matching workout are skipped, so the result keeps the id order with
            // unknown ids left out.
            listId.forEach {
                val workout = findExcercise(it)
                if (workout != null)
                    workoutList.add(workout)
            }

            updateHandler(UPDATE_LIST)
        }).start()
    }


    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_LIST) {
            mCallback.onResultExcerciseList(workoutList)
        }
    }


    /**
     * Linear scan that returns the first workout with an equal id, or null.
     */
    private fun findExcercise(id: String): Workout? {
        storageCommon.workoutList.forEach {
            if (it.id == id)
                return it
        }
        return null
    }

    /**
     * Linear scan that returns the first section with an equal id, or null.
     */
    private fun findSection(sectionId: String): Section? {
        storageCommon.sectionList.forEach {
            if (it.id == sectionId)
                return it
        }
        return null
    }

}
