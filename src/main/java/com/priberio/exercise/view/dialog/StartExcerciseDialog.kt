/*
 * Runs a workout session as a dialog, stepping through mList from the index saved in training. For
 * each workout, prepairExcercise announces it and shows a PrepairExcerciseDialog. That dialog's
 * KEY_START callback leads to updateUI, which either shows a repeat count for the user to confirm
 * with the play button or starts a one-second countdown thread. The thread changes the shared time
 * field and signals UPDATE_TIME and SKIP, which excuteHandler turns into view updates and a move
 * to nextWorkout. Opening the detail screen halts the countdown until MyReceiver gets the resume
 * broadcast, and leaving stores progress in training and passes the finished workouts to the
 * presenter.
 */
package com.priberio.exercise.view.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.model.ListWorkout
import com.priberio.exercise.model.Training
import com.priberio.exercise.model.Workout
import com.priberio.exercise.presenter.ReportPresenter
import com.priberio.exercise.task.MediaPlayerTask
import com.priberio.exercise.task.TextToSpeechTask
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.VideoIntroActivity
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.event.OnActionCallback

class StartExcerciseDialog(context: Context, private val layoutId: Int = R.layout.dialog_start_excercise) :
    BaseDialog<ReportPresenter>(context), OnActionCallback, ReportCallback {

    /**
     * These ReportCallback overrides only defer to the inherited implementations, so the dialog
     * itself does nothing with those results.
     */
    override fun onExcerciseList(list: MutableList<ListWorkout>) {
        super.onExcerciseList(list)
    }

    override fun onTotalClories(value: String) {
        super.onTotalClories(value)
    }

    override fun onTotalTime(value: String) {
        super.onTotalTime(value)
    }

    override fun onTotalWorkout(value: Int) {
        super.onTotalWorkout(value)
    }

    override fun onResultWorkout(mList: MutableList<Workout>) {
        super.onResultWorkout(mList)
    }

    /**
     * Position of the current workout in mList; it is also written back to training and used for
     * the percent on exit.
     */
    var index = 0
    /**
     * True while VideoIntroActivity is open; MyReceiver clears it, and while it is set no SKIP
     * advances the session.
     */
    private var isShowDetail = false

    /**
     * Workouts passed, appended in nextWorkout and handed to the presenter in onBackPressed.
     */
    var workoutList: MutableList<Workout> = mutableListOf()

    var training: Training? = null

    /**
     * The running countdown thread, replaced on each countDownTime and interrupted on pause,
     * detail or detach.
     */
    private var th: Thread? = null
    /**
     * Seconds left in the current workout: reset from timeDefault in prepairExcercise, decremented
     * on the countdown thread and read on the UI thread.
     */
    var time = 0

    /**
     * Must be assigned before prepairExcercise runs, or the lateinit access throws.
     */
    lateinit var mList: MutableList<Workout>
    private lateinit var tts: TextToSpeechTask
    private lateinit var mReceiver: MyReceiver
    private lateinit var mediaTask: MediaPlayerTask

    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
        mPresenter = ReportPresenter(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_volume).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bg_music).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play).setOnClickListener(this)
        findViewById<SeekBar>(R.id.sb_time).isEnabled = false

        index = training?.index ?: 0

        // The delay puts prepairExcercise after initTask, so tts already exists when it speaks.
        Handler().postDelayed({ prepairExcercise() }, 100)
        initReceiver()

        initTask()
    }

    private fun initTask() {
        tts = TextToSpeechTask()
        mediaTask = MediaPlayerTask()
        // Preferences hold "true"/"false" strings defaulting to "true"; a null from getValuePref
        // would throw here.
        val volume = CommonUtils.instance.getValuePref("volume", "true")?.toBoolean()!!
        if (volume) {
            findViewById<ImageView>(R.id.iv_volume).setImageResource(R.drawable.ic_volume_up)
        } else {
            findViewById<ImageView>(R.id.iv_volume).setImageResource(R.drawable.ic_volume_off)
        }

        val background = CommonUtils.instance.getValuePref("background", "true")?.toBoolean()!!
        if (background) {
            mediaTask.playBackground()
            findViewById<ImageView>(R.id.iv_bg_music).setImageResource(R.drawable.ic_music_note)
        } else {
            mediaTask.stopBackground()
            findViewById<ImageView>(R.id.iv_bg_music).setImageResource(R.drawable.ic_note_music_off)
        }
    }

    private fun initReceiver() {
        val filter = IntentFilter()
        filter.addAction(VideoIntroActivity.ACTION_RESUME_WORKOUT)
        mReceiver = MyReceiver()
        // Paired with the unregister in onDetachedFromWindow.
        context.registerReceiver(mReceiver, filter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterReceiver(mReceiver)
        th?.interrupt()
        mediaTask.stopBackground()
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_volume -> changeVolume()
            R.id.iv_bg_music -> changeBackgroundMusic()
            R.id.iv_play -> pauseTime()
            R.id.iv_detail -> showDetail()
        }
    }

    private fun changeVolume() {
        val isVolume = CommonUtils.instance.getValuePref("volume", "true")?.toBoolean()!!
        if (!isVolume) {
            findViewById<ImageView>(R.id.iv_volume).setImageResource(R.drawable.ic_volume_up)
        } else {
            findViewById<ImageView>(R.id.iv_volume).setImageResource(R.drawable.ic_volume_off)
        }
        CommonUtils.instance.savePref("volume", (!isVolume).toString())
    }

    private fun changeBackgroundMusic() {
        val isPlay = CommonUtils.instance.getValuePref("background", "true")?.toBoolean()!!
        if (!isPlay) {
            mediaTask.playBackground()
            findViewById<ImageView>(R.id.iv_bg_music).setImageResource(R.drawable.ic_music_note)
        } else {
            mediaTask.stopBackground()
            findViewById<ImageView>(R.id.iv_bg_music).setImageResource(R.drawable.ic_note_music_off)
        }
        CommonUtils.instance.savePref("background", (!isPlay).toString())
    }

    var isPlaying = true
    /**
     * In repeat-count mode the button means done and advances. In timed mode it toggles: pausing
     * interrupts the thread but keeps time, so resuming counts on from the remaining seconds.
     */
    private fun pauseTime() {
        if (mList[index].countDefault != 0) {
            nextWorkout()
        } else {
            if (isPlaying) {
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_play)
                th?.interrupt()
            } else {
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_pause)
                countDownTime()
            }
            isPlaying = !isPlaying
        }
    }

    private fun showDetail() {
        val intent = Intent(context, VideoIntroActivity::class.java)
        // The current workout goes as the "data" extra; the countdown stays stopped until
        // ACTION_RESUME_WORKOUT reaches MyReceiver.
        intent.putExtra("data", mList[index])
        context.startActivity(intent)
        isShowDetail = true
        th?.interrupt()

        mediaTask.pauseBackground()
    }

    private fun prepairExcercise() {
        //All workouts done
        if (index == mList.size) {
            training?.isDone = true
            onBackPressed()
            return
        }

        // The title is spoken two seconds after the prompt so the two utterances follow one
        // another; it is read now, as index may move on within those two seconds.
        tts.speech(" next workout")
        val title = mList[index].title
        Handler().postDelayed({
            tts.speech(title!!)
        }, 2000)
        PrepairExcerciseDialog(context).apply {
            nextExcercise = mList[index]
            // For example, index 0 of 5 workouts shows "1/5".
            status = "${index + 1}/${mList.size}"
            // Its KEY_START or KEY_BACK comes back through callBack.
            setmCallback(this@StartExcerciseDialog)
            show()
        }
        // Set for every workout, including repeat-count ones, and read by nextWorkout to reset the
        // seek bar.
        time = mList[index].timeDefault!!
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key == BaseFragment.KEY_BACK) {
            // KEY_BACK from the preparation dialog ends the whole session, not just that dialog.
            onBackPressed()
        } else if (key == PrepairExcerciseDialog.KEY_START) {
            loadData()
        }
    }

    override fun onBackPressed() {
        // Integer division: 3 of 8 done gives 300 / 8 = 37; a finished session has index equal to
        // size and gives 100.
        training?.percent = (100 * index / mList.size)
        training?.index = index
        mPresenter?.addWorkout(workoutList)
        mCallback?.callBack(DetailDietDialog.KEY_DONE)
        dismiss()
    }

    private fun loadData() {
        tts.speech("Let's Go")
        updateUI()
    }

    private fun updateUI() {
        val workout = mList[index]
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = workout.title
        // Loads the first frame file gif/<anim>/<anim>_0.gif from the app assets.
        Glide.with(context).load("file:///android_asset/gif/${workout.anim}/${workout.anim}_0.gif")
                .into(findViewById(R.id.iv_gif))

        if (workout.countDefault != 0) {
            findViewById<LinearLayout>(R.id.ln_times).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ln_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_times).text = "x${workout.countDefault}"

            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_continue)
        } else {
            findViewById<LinearLayout>(R.id.ln_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ln_times).visibility = View.GONE
            // Starts from the current time, so after the detail screen the countdown resumes
            // rather than restarts.
            countDownTime()

            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_pause)
            // Set so that the SKIP sent at zero is not dropped by excuteHandler.
            isPlaying = true
        }
    }

    private fun countDownTime() {
        // Stops any earlier thread, so only one countdown changes time.
        th?.interrupt()
        th = Thread {
            while (time > 0) {
                try {
                    // The sleep comes before the decrement, so a 30-second workout first shows 29
                    // one second after starting.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    return@Thread
                }

                time--
                if (time <= 3) remindTime(time)
                // The UPDATE_TIME and SKIP codes sent from this thread are the ones excuteHandler
                // handles.
                updateHandler(PrepairExcerciseDialog.UPDATE_TIME)
            }

            // Reaching zero moves on to the next workout, except while the detail screen is open;
            // an interrupt during the sleep returns early, and excuteHandler drops a late SKIP.
            if (!isShowDetail) updateHandler(PrepairExcerciseDialog.SKIP)
        }

        th?.start()
    }

    private fun remindTime(i: Int) {
        if (i == 3) tts.speech("Three")
        else if (i == 2) tts.speech("Two")
        else if (i == 1) tts.speech("One")
        else {
            mediaTask.playRing()
        }
    }

    override fun excuteHandler(msg: Message) {
        if (msg.what == PrepairExcerciseDialog.UPDATE_TIME) {
            findViewById<TextView>(R.id.tv_duration).text = time.toString()
            // Progress counts elapsed seconds: with timeDefault 30 and time 25 the bar shows 5.
            findViewById<SeekBar>(R.id.sb_time).progress = mList[index].timeDefault!! - time
        }
        // A SKIP posted just before a pause or the detail screen interrupted the countdown is dropped.
        else if (msg.what == PrepairExcerciseDialog.SKIP && isPlaying && !isShowDetail) {
            nextWorkout()
        }
    }

    private fun nextWorkout() {
        // The workout is recorded as passed whether its countdown ran out or the user advanced it.
        workoutList.add(mList[index])
        index++
        prepairExcercise()

        // By now prepairExcercise has loaded the next workout's timeDefault into time, so the
        // labels and bar start fresh for it.
        findViewById<TextView>(R.id.tv_time).text = time.toString()
        findViewById<SeekBar>(R.id.sb_time).max = time
        findViewById<TextView>(R.id.tv_duration).text = time.toString()
        findViewById<SeekBar>(R.id.sb_time).progress = 0
    }

    inner class MyReceiver : BroadcastReceiver() {
        /**
         * Any broadcast matching the filter ends the detail pause: the UI is rebuilt, a timed
         * countdown restarts and the music resumes.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            isShowDetail = false
            updateUI()
            mediaTask.resumeBackground()
        }
    }
}
