/*
 * Loads a diet list from a JSON asset off the main thread and returns it through the handler.
 * loadListDiet reads data/<fileName>.json, parses it into a ListDiet, appends its entries to
 * dietList and then posts UPDATE_LIST; excuteHandler answers that message by passing the list to
 * onResultListDiet.
 */
package com.priberio.exercise.presenter

import android.os.Message
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.event.DietCallback
import com.priberio.exercise.model.Diet
import com.priberio.exercise.model.ListDiet
import com.priberio.exercise.utils.CommonUtils

class DietPresenter(mCallback: DietCallback) : BasePresenter<DietCallback>(mCallback) {

    private val UPDATE_LIST = 2
    private var dietList: MutableList<Diet> = ArrayList()

    fun loadListDiet(fileName: String) {
        Thread {
            val json = CommonUtils.instance.readFileFromAssets("data/$fileName.json")
            val gson = Gson()
            val type = object : TypeToken<ListDiet>() {

            }.type
            val listDiet: ListDiet = gson.fromJson(json, type)
            // Entries are appended, so two calls leave both files' diets in the list.
            dietList.addAll(listDiet.dietList)
            updateHandler(UPDATE_LIST)
        }.start()
    }

    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_LIST) {
            // The same mutable list object is handed over on every update.
            mCallback.onResultListDiet(dietList)
        }
    }
}
