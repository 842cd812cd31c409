/*
 * Shows one training level as a list of days under a header, and decides which day is the next one
 * open. The day list comes from JSON stored in preferences under KEY, or, if that is empty, from
 * TrainingPresenter through onResultTrainingList. Both paths end in resetList, which recomputes
 * the active day, refreshes the adapter and writes the list back under KEY. Taps on a day reach
 * callBack, which opens ExcerciseDialog for active or finished days. When that dialog reports
 * DetailDietDialog.KEY_DONE, the list is recomputed and saved again. level and KEY must be
 * assigned before initView runs.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.R
import com.priberio.exercise.event.TrainingCallback
import com.priberio.exercise.model.Training
import com.priberio.exercise.presenter.TrainingPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.adapter.TrainingAdapter
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback
import kotlinx.android.synthetic.main.dialog_detail_training.*
import kotlinx.android.synthetic.main.header_training.view.*

class DetailTrainingDialog @JvmOverloads constructor(context: Context, private val layoutId: Int = R.layout.dialog_detail_training) : BaseDialog<TrainingPresenter>(context), TrainingCallback, OnActionCallback {

    private lateinit var adapter: TrainingAdapter
    private lateinit var header: View
    // Working copy of the days. The adapter is built on this list, and the same list is serialized
    // back to preferences.
    private var mList : MutableList<Training> = mutableListOf()
    // 1 selects the beginner header, 2 the intermediate header, and any other value the advanced
    // header.
    var level: Int = 1
    lateinit var KEY: String

    @LayoutRes
    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
        mPresenter = TrainingPresenter(this)
    }

    override fun initView() {
        adapter = TrainingAdapter(mList, context)
        adapter.mCallback = this
        rv_training.layoutManager = LinearLayoutManager(context)
        // The header is inflated against rv_training with attachToRoot false, because the adapter
        // places it as a parallax header.
        header = layoutInflater.inflate(R.layout.header_training, rv_training, false)
        adapter.setParallaxHeader(header, rv_training)
        rv_training.adapter = adapter

        // Runs before any data arrives, so the header image and title depend only on level.
        updateUI()

        val json = CommonUtils.instance.getValuePref(KEY, "")
        if (json?.isEmpty()!!) {
            mPresenter?.loadListTraining(level)
        } else {
            val responseType = object : TypeToken<List<Training>>() {
            }.type
            // Replaces mList with the stored list, so adapter.updateList has to be given the new
            // instance.
            mList = Gson().fromJson(json, responseType)
            adapter.updateList(mList)
            resetList()
        }
    }

    private fun updateUI() {
        if (level == 1)
        {
            Glide.with(context).load("file:///android_asset/bg/bg_beginner.png").into(header.iv_preview)
            header.tv_level.text = context.getString(R.string.txt_beginner)
        }
        else if (level == 2)
        {
            Glide.with(context).load("file:///android_asset/bg/bg_intermediate.png").into(header.iv_preview)
            header.tv_level.text = context.getString(R.string.txt_intermediate)
        }
        else
        {
            Glide.with(context).load("file:///android_asset/bg/bg_advanced.png").into(header.iv_preview)
            header.tv_level.text = context.getString(R.string.txt_advanced)
        }
    }

    // Handles taps on days from the adapter and completion events from ExcerciseDialog.
    override fun callBack(key: String, vararg obj: Any?) {
        if (key == TrainingAdapter.KEY_CLICK_DAYS) {
            val item = obj[0] as Training
            if (item.isActived || item.isDone) {
                showDetailSession(item)
            } else {
                CommonUtils.instance.toast("Your option have just not opened !!")
                // Returns early for a locked day, so the KEY_DONE branch below is not evaluated.
                return
            }
        }
        if (key == DetailDietDialog.KEY_DONE) {
            resetList()
        }
    }

    private fun showDetailSession(item: Training) {
        val dialog = ExcerciseDialog(context)
        dialog.training = item
        dialog.sectionId = "${item.sectionId}"
        dialog.setmCallback(this)
        dialog.show()

        // The ad load is started after the session dialog is shown.
        admod.loadInterialAds()
    }

    override fun onResultTrainingList(trainingList: List<Training>) {
        trainingList[0].isActived = true
        mList.addAll(trainingList)
        resetList()
    }

    // At most one day stays active: the first day whose isDone is false. For example, if days 0
    // and 1 are done, day 2 becomes active, selected is 3, the list scrolls to position 1 and the
    // header reads "3/30 days". If every day is done, no day is active and the header text is left
    // unchanged.
    private fun resetList() {
        for (item in mList) {
            item.isActived = false
        }

        for (item in mList) {
            if (!item.isDone) {
                item.isActived = true
                val selected = mList.indexOf(item) + 1
                // The target position is selected - 2, the active item's index minus one, which
                // keeps the day before the active one in view.
                rv_training.scrollToPosition(selected - 2)
                header.tv_num_day.text = "$selected/30 " + context.getString(R.string.txt_days)
                break
            }
        }

        adapter.notifyDataSetChanged()

        // Saved under KEY, so the next initView reads this list instead of calling the presenter.
        CommonUtils.instance.savePref(KEY, Gson().toJson(mList))
    }

    companion object {
        val KEY_ADVANCED = "KEY_ADVANCED"
        val KEY_INTERMEDIATE = "KEY_INTERMEDIATE"
        val KEY_BEGINNER = "KEY_BEGINNER"
    }
}
