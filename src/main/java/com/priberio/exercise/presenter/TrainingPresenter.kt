/*
 * Loads trainings from the bundled asset data/training.json on a worker thread and keeps only
 * those of the requested level in trainingList. It then posts UPDATE_LIST, so excuteHandler
 * delivers that list to the callback.
 */
package com.priberio.exercise.presenter

import android.os.Message
import com.google.gson.Gson
import com.priberio.exercise.event.TrainingCallback
import com.priberio.exercise.model.Training
import com.priberio.exercise.utils.CommonUtils

class TrainingPresenter(mCallback: TrainingCallback) : BasePresenter<TrainingCallback>(mCallback) {
    private val UPDATE_LIST: Int = 2

    private var trainingList: MutableList<Training> = ArrayList()

    fun loadListTraining(level: Int) {
        Thread {
            // The whole asset is read and parsed again on each call; nothing is cached between
            // calls.
            var data = CommonUtils.instance.readFileFromAssets("data/training.json")
        var mList: List<Training> = Gson().fromJson(
            data, TrainingListTypeToken().type
        )
            // trainingList is replaced rather than added to, so each call shows only the latest
            // level.
            trainingList = filterByLevel(level, mList)

            updateHandler(UPDATE_LIST)
        }.start()
    }

    private fun filterByLevel(level: Int, mList: List<Training>): MutableList<Training> {
        val list: MutableList<Training> = ArrayList()

        mList.forEach {
            // Keeps exact level matches in the order the asset lists them.
            if (it.level == level)
                list.add(it)
        }
        return list
    }


    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_LIST)
            mCallback.onResultTrainingList(trainingList)
    }
}
