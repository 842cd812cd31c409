/*
 * Shows a section's exercises in a dialog with a parallax header that sums up the count, calories
 * and total time, plus a detail panel and a resume banner. sectionId must be assigned before the
 * view is built, because initList passes it to SectionPresenter. The presenter's
 * onResultExcerciseList reply fills mList and the header. Tapping a row sets index and opens the
 * detail panel, where previous and next step through mList. Start or continue hands mList and
 * training to StartExcerciseDialog; when that dialog reports KEY_DONE, this one forwards KEY_DONE
 * to its own callback and dismisses.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.event.DetailSectionCallback
import com.priberio.exercise.model.Training
import com.priberio.exercise.model.Workout
import com.priberio.exercise.presenter.SectionPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.VideoIntroActivity
import com.priberio.exercise.view.adapter.ExcerciseAdapter
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback

class ExcerciseDialog(context: Context, private val layoutId: Int = R.layout.dialog_excercise) : BaseDialog<SectionPresenter>(context), DetailSectionCallback,
    OnActionCallback {
    /**
     * Passed to StartExcerciseDialog in startExcercise, and filled only by appending in
     * onResultExcerciseList.
     */
    private val mList: MutableList<Workout> = mutableListOf()
    private lateinit var adapter: ExcerciseAdapter
    private lateinit var header: View
    /**
     * Exercise shown in the detail panel; only a row tap or previous/next sets it, so showDetail
     * needs one of those to have happened first.
     */
    private lateinit var workout: Workout
    lateinit var sectionId: String
    /**
     * Asset file name under sections/, used for the header image only when training is null.
     */
    lateinit var image: String
    var training: Training? = null
    /**
     * Position of workout in mList; the previous/next buttons keep it between 0 and mList.size -
     * 1.
     */
    var index = 0
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initPresenter() {
        mPresenter = SectionPresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_start).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_continue).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_detail).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_continue).setOnClickListener(this)
        initList()
    }

    private fun initList() {
        // The request goes out before the adapter and header are built; its results are applied in
        // onResultExcerciseList.
        mPresenter?.loadExcerciseList(sectionId)
        adapter = ExcerciseAdapter(mList, context)
        adapter.mCallback = this
        findViewById<RecyclerView>(R.id.rv_excercise).layoutManager = LinearLayoutManager(context)
        // Inflated against the RecyclerView for its layout params but not attached (false), so
        // that setParallaxHeader can place it.
        header =
            layoutInflater.inflate(R.layout.header_excercise, findViewById<RecyclerView>(R.id.rv_excercise), false)
        adapter.setParallaxHeader(header, findViewById(R.id.rv_excercise))
        findViewById<RecyclerView>(R.id.rv_excercise).adapter = adapter
        // A training picks a background by level; without one, the section's own asset image is
        // used.
        if (null != training) {
            updateUI()
        } else {
            Glide.with(context).load("file:///android_asset/sections/${image}")
                .into(header.findViewById(R.id.iv_preview))
        }
    }

    override fun onResultExcerciseList(workoutList: List<Workout>) {
        // Appends rather than replaces, so a second result would add to the rows already shown.
        mList.addAll(workoutList)
        adapter.notifyDataSetChanged()
        header.findViewById<TextView>(R.id.tv_num_excercise).text = "${mList.size}"
        header.findViewById<TextView>(R.id.tv_num_kcal).text = countKcal()
        header.findViewById<TextView>(R.id.tv_time).text = countTime()
        updateNotificationUI()
    }

    // Offers to resume an unfinished training at its saved exercise
    private fun updateNotificationUI() {
        // Only a training with a nonzero saved index gets a banner.
        if (null != training && training?.index != 0) {

            // A finished training has its index reset to 0, so it starts from the beginning and no
            // banner shows.
            if (training?.isDone!!) {
                training?.index = 0
                return
            }

            // If the saved index is outside mList, the first exercise is offered instead.
            val excerciseContinue = try {
                mList[training?.index!!]
            } catch (e: Exception) {
                mList[0]
            }
            findViewById<RelativeLayout>(R.id.rl_continue).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_continue).findViewById<TextView>(R.id.tv_notification).text =
                "${context.getString(R.string.txt_continue_practice)} ${excerciseContinue.title} ?"

            Glide.with(context)
                .load("file:///android_asset/gif/${excerciseContinue.anim}/${excerciseContinue.anim}_0.gif")
                .into(findViewById<RelativeLayout>(R.id.rl_continue).findViewById(R.id.iv_gif))

            findViewById<RelativeLayout>(R.id.rl_continue).findViewById<TextView>(R.id.tv_title).text =
                excerciseContinue.title

            // Timed exercises show seconds, so 30 appears as 00:30; untimed ones show the
            // repetition count, so 12 appears as x12.
            if (0 != excerciseContinue.timeDefault) {
                findViewById<RelativeLayout>(R.id.rl_continue).findViewById<TextView>(R.id.tv_time).text = "00:${excerciseContinue.timeDefault}"
            } else {
                findViewById<RelativeLayout>(R.id.rl_continue).findViewById<TextView>(R.id.tv_time).text = "x${excerciseContinue.countDefault}"
            }

        }
    }

    /**
     * Sums timeDefault seconds and converts them to milliseconds for formatTime: 30 and 45 give
     * 75, which is passed as 75000.
     */
    private fun countTime(): String {
        var time = 0
        for (item in mList) {
            time += item.timeDefault!!
        }
        return CommonUtils.instance.formatTime(time.toLong() * 1000, false).toString()
    }

    /**
     * Sums calories, scales the total by 1000 and truncates it: 0.0125 and 0.02 sum to 0.0325,
     * which is shown as 32.
     */
    private fun countKcal(): String {
        var kcal = 0.0
        for (item in mList) {
            kcal += item.calories!!
        }
        return (kcal * 1000).toInt().toString()
    }

    /**
     * Level 1 and level 2 pick the beginner and intermediate backgrounds; any other level uses the
     * advanced one.
     */
    private fun updateUI() {
        if (null != training && training?.level == 1) {
            Glide.with(context).load("file:///android_asset/bg/bg_beginner.png")
                .into(header.findViewById(R.id.iv_preview))
        } else if (null != training && training?.level == 2) {
            Glide.with(context).load("file:///android_asset/bg/bg_intermediate.png")
                .into(header.findViewById(R.id.iv_preview))
        } else {
            Glide.with(context).load("file:///android_asset/bg/bg_advanced.png")
                .into(header.findViewById(R.id.iv_preview))
        }
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key.equals(ExcerciseAdapter.KEY_CLICK_ITEM)) {
            val item = obj[0] as Workout
            // indexOf gives the first equal entry, and previous/next continue from that position.
            index = mList.indexOf(item)
            showDetailWorkout(item)
        } else if (key.equals(DetailDietDialog.KEY_DONE)) {
            onBackPressed()
        }
    }

    private fun showDetailWorkout(item: Workout) {
        workout = item
        updateUIDialog()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_detail) {
            showDetail()
        } else if (v.id == R.id.tv_cancel) {
            // Clearing the saved index stops updateNotificationUI from offering the resume banner
            // again.
            training?.index = 0
            index = 0
            findViewById<RelativeLayout>(R.id.rl_continue).visibility = View.GONE
        } else if (v.id == R.id.tv_continue) {
            startExcercise()
            findViewById<RelativeLayout>(R.id.rl_continue).visibility = View.GONE
        } else if (v.id == R.id.iv_close) {
            findViewById<RelativeLayout>(R.id.rl_detail).visibility = View.GONE
        } else if (v.id == R.id.tv_start) {
            startExcercise()
        } else if (v.id == R.id.iv_pre) {
            // Steps stop at either end of mList rather than wrapping around.
            if (index > 0) {
                index--
                workout = mList[index]
                updateUIDialog()
            }
        } else if (v.id == R.id.iv_next) {
            CommonUtils.instance.log("$index")
            if (index < mList.size - 1) {
                index++
                workout = mList[index]
                updateUIDialog()
            }
        }
    }

    private fun startExcercise() {
        var startExcerciseDialog = StartExcerciseDialog(context)
        startExcerciseDialog.mList = mList
        startExcerciseDialog.training = training
        startExcerciseDialog.setmCallback(this)
        startExcerciseDialog.show()
    }

    /**
     * Opens the video screen for the current workout, passed under the "data" extra.
     */
    private fun showDetail() {
        var intent = Intent(context, VideoIntroActivity::class.java)
        intent.putExtra("data", workout)
        context.startActivity(intent)
        admod.loadInterialAds()
    }

    private fun updateUIDialog() {
        findViewById<RelativeLayout>(R.id.rl_detail).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_detail).findViewById<TextView>(R.id.tv_title).text =
            workout.title
        // The counter is one-based: index 2 in a list of 5 shows "3/ 5".
        findViewById<RelativeLayout>(R.id.rl_detail).findViewById<TextView>(R.id.tv_num_workout).text =
            "${index + 1}/ ${mList.size}"
        findViewById<TextView>(R.id.tv_content).text = workout.description
        Glide.with(context).load("file:///android_asset/gif/${workout.anim}/${workout.anim}_0.gif")
            .into(findViewById<RelativeLayout>(R.id.rl_detail).findViewById(R.id.iv_gif))
    }

    override fun onBackPressed() {
        // The caller is told KEY_DONE before the dialog is dismissed.
        mCallback?.callBack(DetailDietDialog.KEY_DONE)
        dismiss()
    }
}
