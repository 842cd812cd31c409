/*
 * Shows a rest screen before the next exercise, with its title, target reps or duration, animation
 * preview and a countdown that starts as soon as the view is built. The caller must set
 * nextExcercise and status before the dialog is shown, because initView reads both. setTime picks
 * the starting seconds from the saved mode preference. A background thread then counts time down
 * and posts UPDATE_TIME or SKIP to excuteHandler. Skipping broadcasts ACTION_RESUME_WORKOUT and
 * dismisses, and the +15 button and the thread both work on the same counter.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.model.Workout
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.VideoIntroActivity
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.fragment.SettingFrg

class PrepairExcerciseDialog(context: Context, private val layoutId: Int = R.layout.dialog_prepair) :
    BaseDialog<Any>(context) {

    lateinit var nextExcercise: Workout
    lateinit var status: String

    companion object {
        val UPDATE_TIME = 1
        val SKIP = 2
        val KEY_START = "KEY_START"

    }

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        findViewById<TextView>(R.id.tv_add_15s).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_skip).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        Glide.with(context)
            .load("file:///android_asset/bg/bg_skip.png")
            .into(findViewById<ImageView>(R.id.iv_preview))

        findViewById<TextView>(R.id.tv_title).text = nextExcercise.title

        // A zero timeDefault marks a count-based exercise, so a count of 12 shows as "x12".
        // Otherwise the seconds become milliseconds for formatTime, so 30 becomes 30000L.
        if (nextExcercise.timeDefault == 0) {
            findViewById<TextView>(R.id.tv_time).text =
                "x" + nextExcercise.countDefault
        } else {
            findViewById<TextView>(R.id.tv_time).text =
                CommonUtils.instance.formatTime((nextExcercise.timeDefault ?: 0) * 1000L, false)
        }

        // The animation name is used as both folder and file prefix, so a name "a" loads
        // gif/a/a_0.gif.
        Glide.with(context)
            .load("file:///android_asset/gif/" + nextExcercise.anim + "/" + nextExcercise.anim + "_0.gif")
            .into(findViewById<ImageView>(R.id.iv_gif))

        findViewById<TextView>(R.id.tv_status).text = status
        setTime()
        countDownTime()

    }

    @Volatile
    var time = 0
    /**
     * Maps the mode preference to rest seconds: MODE0 gives 0, MODE1 gives 10, MODE2 gives 15, and
     * anything else, including the MODE3 default, gives 30.
     */
    private fun setTime() {
        if (SettingFrg.MODE0.equals(
                CommonUtils.instance.getValuePref(
                    SettingFrg.KEY_MODE,
                    SettingFrg.MODE3
                )
            )
        ) {
            time = 0
        } else if (SettingFrg.MODE1.equals(
                CommonUtils.instance.getValuePref(
                    SettingFrg.KEY_MODE,
                    SettingFrg.MODE3
                )
            )
        ) {
            time = 10
        } else if (SettingFrg.MODE2.equals(
                CommonUtils.instance.getValuePref(
                    SettingFrg.KEY_MODE,
                    SettingFrg.MODE3
                )
            )
        ) {
            time = 15
        } else {
            time = 30
        }
    }

    override fun onClick(v: View) {

        if (v.id == com.fitneesgroup.day30.homeworkout.R.id.tv_add_15s) {
            // The running thread reads time on each pass, so the extra 15 seconds extend the
            // current countdown without restarting it.
            time += 15
        } else if (v.id == com.fitneesgroup.day30.homeworkout.R.id.tv_skip) {
            skip()
        } else if (v.id == com.fitneesgroup.day30.homeworkout.R.id.iv_back) {
            onBackPressed()
        }
    }

    private fun skip() {
        context.sendBroadcast(Intent(VideoIntroActivity.ACTION_RESUME_WORKOUT))
        dismiss()
    }

    override fun onBackPressed() {
        // The callback hears KEY_BACK before the dialog's own back handling runs.
        mCallback?.callBack(BaseFragment.KEY_BACK)
        super.onBackPressed()
    }

    override fun initPresenter() {

    }

    // Ticks the rest time down once a second on a background thread, then skips ahead; the thread
    // stops when the dialog is dismissed, and showing it again starts a new one.
    private var thread: Thread? = null
    private fun countDownTime() {
        thread = Thread(Runnable {
            // The loop sleeps before each decrement and runs while time is non-negative, so a
            // start of 10 gives eleven one-second ticks and ends once time drops below zero.
            while (time >= 0) {
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // An interrupt from onStop ends the thread here without posting SKIP, so a
                    // closed dialog does not trigger a skip.
                    return@Runnable
                }
                time = time - 1
                updateHandler(UPDATE_TIME)
            }
            updateHandler(SKIP)
        })
        thread?.start()
    }

    override fun onStop() {
        super.onStop()
        thread?.interrupt()
    }


    /**
     * Messages posted by updateHandler arrive here. The seconds label reads time when the message
     * is handled, not when it was posted.
     */
    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_TIME) {
            findViewById<TextView>(R.id.tv_seconds).text = "" + time
        } else if (msg.what == SKIP && isShowing) {
            skip()
        }
    }
}
