/*
 * Runs guided sessions for the first beginner day: from the plan dialog and the day's exercise
 * list to the session dialog and its rest dialogs. Progress is read back from the stored beginner
 * plan and the workout history. Speech and sound are checked through Robolectric's TextToSpeech
 * and MediaPlayer shadows. Before each test the rest mode is set to MODE0, which gives no rest,
 * and every sound plays for one second, so sessions move on without long waits.
 */
package com.priberio.exercise

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priberio.exercise.model.Training
import com.priberio.exercise.presenter.ReportListTypeToken
import com.priberio.exercise.presenter.TrainingListTypeToken
import com.priberio.exercise.task.MediaPlayerTask
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.dialog.DetailTrainingDialog
import com.priberio.exercise.view.dialog.ExcerciseDialog
import com.priberio.exercise.view.dialog.PrepairExcerciseDialog
import com.priberio.exercise.view.dialog.StartExcerciseDialog
import com.priberio.exercise.view.fragment.SettingFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** A guided session from a training day, with rest, timed and counted exercises. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @Before
    fun setUp() {
        CommonUtils.instance.savePref(SettingFrg.KEY_MODE, SettingFrg.MODE0)
        // The device's player plays any sound it is given, here for a second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Holds the plan dialog opened by openDayOne, so a test can read the plan's progress row after
     * the session ends.
     */
    private lateinit var plan: DetailTrainingDialog

    private fun openDayOne(): ExcerciseDialog {
        startMain().findViewById<View>(R.id.iv_beginner).performClick()
        plan = latestDialog()
        val days = plan.findViewById<RecyclerView>(R.id.rv_training)
        // Adapter position 0 is the plan's progress row, whose day count is checked at the end, so
        // the first day is at position 1. dayOne() reads that same day as element 0 of the stored
        // plan.
        waitUntil { days.findViewHolderForAdapterPosition(1) != null }
        days.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dialog = latestDialog<ExcerciseDialog>()
        waitUntil { dialog.findViewById<RecyclerView>(R.id.rv_excercise).adapter!!.itemCount == 5 }
        return dialog
    }

    /** Waits for exercise [i] to show after its rest, then ends it as a user does. */
    private fun finishExercise(session: StartExcerciseDialog, i: Int) {
        val title = session.findViewById<TextView>(R.id.tv_title)
        waitUntil { session.index == i && title.text.toString() == session.mList[i].title }
        // A counted exercise shows x and its count and ends with the play button. A timed exercise
        // has its remaining time cut to 1 instead of being waited out.
        if (session.mList[i].countDefault != 0) {
            assertEquals("x${session.mList[i].countDefault}", session.findViewById<TextView>(R.id.tv_times).text.toString())
            session.findViewById<View>(R.id.iv_play).performClick()
        } else {
            session.time = 1
        }
    }

    /**
     * Decodes the stored beginner plan with a type token, since the JSON is a list, and returns
     * its first day.
     */
    private fun dayOne(): Training = Gson().fromJson<List<Training>>(
        CommonUtils.instance.getValuePref(DetailTrainingDialog.KEY_BEGINNER), TrainingListTypeToken().type)[0]

    @Test
    fun finishingEveryExerciseMarksTheDayDoneAndRecordsIt() {
        openDayOne().findViewById<View>(R.id.tv_start).performClick()
        val session = latestDialog<StartExcerciseDialog>()
        // A rest dialog must come up on top of the session before the first exercise is worked
        // through.
        waitUntil { latestDialog<android.app.Dialog>() is PrepairExcerciseDialog }
        for (i in session.mList.indices) finishExercise(session, i)
        waitUntil { !session.isShowing }
        // The last "go" ring is released once it has played.
        val media = StartExcerciseDialog::class.java.getDeclaredField("mediaTask").apply { isAccessible = true }
        // Reads the private mediaTask field by reflection and waits for its ring player to reach
        // the END state, meaning it has been released.
        waitUntil { shadowOf((media.get(session) as MediaPlayerTask).mRing).state == ShadowMediaPlayer.State.END }
        assertTrue(dayOne().isDone)
        assertEquals(100, dayOne().percent)
        // Each exercise's title is spoken once and in order, though each here ends within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val titles = session.mList.map { it.title }
        // Filtering to the titles drops other spoken text, so equality with the title list rules
        // out both repeats and reordering.
        assertEquals(titles, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList.filter { it in titles })
        waitUntil { CommonUtils.instance.getValuePref("KEY_LIST_WORKOUT")!!.isNotEmpty() }
        val history: List<com.priberio.exercise.model.ListWorkout> =
            Gson().fromJson(CommonUtils.instance.getValuePref("KEY_LIST_WORKOUT"), ReportListTypeToken().type)
        // The history holds one session with the four exercises in order, and the progress row
        // then reads 2/30 days.
        assertEquals(listOf("Jumping Jacks", "Crunches", "Plank", "Bicycle Crunches"), history.single().listWorkout.map { it.title })
        assertEquals("2/30 days", plan.findViewById<RecyclerView>(R.id.rv_training).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tv_num_day).text.toString())
    }

    @Test
    fun leavingSavesProgressAndReopeningOffersContinueOrCancel() {
        openDayOne().findViewById<View>(R.id.tv_start).performClick()
        val session = latestDialog<StartExcerciseDialog>()
        finishExercise(session, 0)
        waitUntil { session.index == 1 }
        session.onBackPressed()
        // Leaving after one of four exercises stores 25 percent and the next exercise's index, 1,
        // without marking the day done.
        assertEquals(25, dayOne().percent)
        assertEquals(1, dayOne().index)
        assertFalse(dayOne().isDone)

        val reopened = openDayOne()
        val resume = reopened.findViewById<View>(R.id.rl_continue)
        assertEquals(View.VISIBLE, resume.visibility)
        // Index 1 is Crunches, a counted exercise, so the banner names it and shows its count,
        // x16, instead of a time.
        assertEquals("Continue Crunches ?", resume.findViewById<TextView>(R.id.tv_notification).text.toString())
        assertEquals("x16", resume.findViewById<TextView>(R.id.tv_time).text.toString())
        reopened.findViewById<View>(R.id.tv_continue).performClick()
        val resumed = latestDialog<StartExcerciseDialog>()
        assertEquals(1, resumed.index)
        resumed.onBackPressed()

        val again = openDayOne()
        again.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.rl_continue).visibility)
        assertEquals(0, again.training!!.index)
    }

    @Test
    fun restTimeFollowsTheModeAndAddsFifteenSeconds() {
        val activity = startMain()
        val workout = App.instance!!.storageCommon!!.workoutList[0]
        // Each rest mode maps to a rest length of 0, 10, 15 or 30 s. The +15 s button adds to
        // whatever remains, so MODE3 goes from 30 to 45.
        for ((mode, seconds) in listOf(SettingFrg.MODE0 to 0, SettingFrg.MODE1 to 10, SettingFrg.MODE2 to 15, SettingFrg.MODE3 to 30)) {
            CommonUtils.instance.savePref(SettingFrg.KEY_MODE, mode)
            val rest = PrepairExcerciseDialog(activity)
            rest.nextExcercise = workout
            rest.status = "1/4"
            rest.show()
            assertEquals(seconds, rest.time)
            rest.findViewById<View>(R.id.tv_add_15s).performClick()
            assertEquals(seconds + 15, rest.time)
            // Zeroing the time lets the rest end and dismiss itself, so the next mode gets a fresh
            // dialog.
            rest.time = 0
            waitUntil { !rest.isShowing }
        }
    }

    /** Skip ends the rest: its countdown stops with the dialog and does not skip once more. */
    @Test
    fun skippingTheRestStopsItsCountdown() {
        val rest = PrepairExcerciseDialog(startMain())
        rest.nextExcercise = App.instance!!.storageCommon!!.workoutList[0]
        rest.status = "1/4"
        rest.show()
        rest.findViewById<View>(R.id.tv_skip).performClick()
        // Waits 1.5 s of wall-clock time. The time must still read 0, so nothing kept counting
        // down or restarted the rest after the skip.
        Thread.sleep(1500)
        assertEquals(0, rest.time)
    }

    @Test
    fun volumeAndMusicTogglesAreKept() {
        openDayOne().findViewById<View>(R.id.tv_start).performClick()
        val session = latestDialog<StartExcerciseDialog>()
        val volume = session.findViewById<ImageView>(R.id.iv_volume)
        val music = session.findViewById<ImageView>(R.id.iv_bg_music)
        assertEquals(R.drawable.ic_volume_up, shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        music.performClick()
        assertEquals(R.drawable.ic_volume_off, shadowOf(volume.drawable).createdFromResId)
        assertEquals(R.drawable.ic_note_music_off, shadowOf(music.drawable).createdFromResId)
        // Both toggles are stored as the text false, under the volume and background keys.
        assertEquals("false", CommonUtils.instance.getValuePref("volume"))
        assertEquals("false", CommonUtils.instance.getValuePref("background"))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.clearLastSpokenText()
        finishExercise(session, 0)
        // With the sound off, finishing an exercise speaks nothing, so the cleared last text stays
        // null.
        assertEquals(null, tts.lastSpokenText)
        session.onBackPressed()
    }
}
