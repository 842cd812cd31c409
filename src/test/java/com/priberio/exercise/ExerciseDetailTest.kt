/*
 * Goes from MainActivity's workout tile to the Chest Beginner dialog and steps through its detail
 * panel. It then builds VideoIntroActivity from the Intent the panel started and checks its
 * gif/video switch and back button. row waits until a position is laid out before returning its
 * view.
 */
package com.priberio.exercise

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberio.exercise.model.Workout
import com.priberio.exercise.view.activity.VideoIntroActivity
import com.priberio.exercise.view.dialog.ExcerciseDialog
import com.priberio.exercise.view.fragment.WorkoutFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private fun RecyclerView.row(pos: Int): View {
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

/** An exercise's detail panel with previous/next, and its intro screen with the gif/video toggle. */
@RunWith(RobolectricTestRunner::class)
class ExerciseDetailTest {
    @Test
    fun detailPanelStepsThroughExercisesAndOpensTheIntro() {
        val main = startMain()
        main.findViewById<View>(R.id.rl_workout).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fr_main) is WorkoutFrg }
        val frg = main.supportFragmentManager.findFragmentById(R.id.fr_main)!!
        frg.view!!.findViewById<RecyclerView>(R.id.rv_workout).row(1).performClick() // Chest Beginner
        val dialog = latestDialog<ExcerciseDialog>()
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_excercise)
        // The list fills after the dialog opens. It has five rows, yet the panel counts 4, and
        // tapping position 2 shows 2/ 4.
        waitUntil { rv.adapter!!.itemCount == 5 }
        rv.row(2).performClick()

        val detail = dialog.findViewById<View>(R.id.rl_detail)
        fun shown() = detail.findViewById<TextView>(R.id.tv_title).text.toString() + " " +
            detail.findViewById<TextView>(R.id.tv_num_workout).text
        assertEquals(View.VISIBLE, detail.visibility)
        assertEquals("Push-ups 2/ 4", shown())
        dialog.findViewById<View>(R.id.iv_next).performClick()
        assertEquals("Tricep Dips 3/ 4", shown())
        dialog.findViewById<View>(R.id.iv_next).performClick()
        dialog.findViewById<View>(R.id.iv_next).performClick()
        assertEquals("Plank 4/ 4", shown())
        // Both ends clamp: from 3/ 4, two taps on next stop at 4/ 4, and from 4/ 4, four taps on
        // previous stop at 1/ 4 instead of wrapping.
        repeat(4) { dialog.findViewById<View>(R.id.iv_pre).performClick() }
        assertEquals("Jumping Jacks 1/ 4", shown())

        dialog.findViewById<View>(R.id.iv_detail).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VideoIntroActivity::class.java.name, intent.component!!.className)
        // The Workout goes as a Serializable extra under "data".
        assertEquals("Jumping Jacks", (intent.getSerializableExtra("data") as Workout).title)
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(View.GONE, detail.visibility)

        // The captured Intent starts the intro screen, so it receives the same extra.
        val intro = Robolectric.buildActivity(VideoIntroActivity::class.java, intent).setup().get()
        val type = intro.findViewById<TextView>(R.id.tv_change_type)
        val gif = intro.findViewById<View>(R.id.iv_gif)
        val video = intro.findViewById<View>(R.id.video)
        assertEquals("Jumping Jacks", intro.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Gif", type.text.toString())
        // Gif mode comes first, with the video INVISIBLE rather than GONE; one tap swaps both
        // views and the label.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(gif.visibility, video.visibility))
        type.performClick()
        assertEquals("Video", type.text.toString())
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(gif.visibility, video.visibility))

        intro.findViewById<View>(R.id.iv_back).performClick()
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        // Back sends ACTION_RESUME_WORKOUT, which is read from the application's shadow, and
        // finishes the activity.
        assertTrue(sent.any { it.action == VideoIntroActivity.ACTION_RESUME_WORKOUT })
        assertTrue(intro.isFinishing)
    }
}
