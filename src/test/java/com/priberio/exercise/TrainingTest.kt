/*
 * Checks the level dialog that lists 30 training days. open taps a level on the main screen and
 * waits until the adapter holds a header row plus 30 days. row scrolls a position into view before
 * reading it. Position 0 is the header and day N sits at position N. Progress lives in a
 * preference holding a Gson list of Training, so a test can seed it before opening the dialog and
 * read it back afterwards.
 */
package com.priberio.exercise

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priberio.exercise.model.Training
import com.priberio.exercise.presenter.TrainingListTypeToken
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.dialog.DetailTrainingDialog
import com.priberio.exercise.view.dialog.ExcerciseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A level opens its 30 days; the first undone day is active, later ones locked, done ones checked. */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    private fun open(level: Int): DetailTrainingDialog {
        val activity = startMain()
        activity.findViewById<View>(level).performClick()
        val dialog = latestDialog<DetailTrainingDialog>()
        // 31 is one header row plus 30 days.
        waitUntil { dialog.findViewById<RecyclerView>(R.id.rv_training).adapter!!.itemCount == 31 }
        return dialog
    }

    private fun row(dialog: DetailTrainingDialog, day: Int): View {
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_training)
        // Scrolling comes before the wait because findViewHolderForAdapterPosition gives null for
        // rows that are not laid out.
        rv.scrollToPosition(day)
        waitUntil { rv.findViewHolderForAdapterPosition(day) != null }
        return rv.findViewHolderForAdapterPosition(day)!!.itemView
    }

    /**
     * Gives the resource id the lock icon was decoded from, which Robolectric's drawable shadow
     * keeps, or null when the image has no drawable at all.
     */
    private fun lock(row: View) = row.findViewById<ImageView>(R.id.iv_lock).drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Decodes a level's stored day list with the app's type token, yielding the Training objects
     * the dialog saved.
     */
    private fun saved(key: String): List<Training> =
        Gson().fromJson(CommonUtils.instance.getValuePref(key), TrainingListTypeToken().type)

    @Test
    fun levelOpensThirtyDaysWithFirstDayActive() {
        val dialog = open(R.id.iv_beginner)
        assertEquals("Beginner", row(dialog, 0).findViewById<TextView>(R.id.tv_level).text.toString())
        assertEquals("1/30 days", row(dialog, 0).findViewById<TextView>(R.id.tv_num_day).text.toString())
        val first = row(dialog, 1)
        assertEquals("Day 1", first.findViewById<TextView>(R.id.tv_day).text.toString())
        // An unlocked day that is not done shows no icon, which lock reports as null.
        assertNull(lock(first))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tv_percent).visibility)
        assertEquals(R.drawable.ic_lock, lock(row(dialog, 2)))
        val days = saved(DetailTrainingDialog.KEY_BEGINNER)
        assertEquals((1..30).toList(), days.map { it.day })
        assertTrue(days.all { it.level == 1 })

        // A locked day only raises a toast. latestDialog staying the same dialog shows that no
        // exercise dialog opened.
        row(dialog, 2).performClick()
        assertEquals("Your option have just not opened !!", ShadowToast.getTextOfLatestToast())
        assertSame(dialog, latestDialog())
        row(dialog, 1).performClick()
        val exercises = latestDialog<ExcerciseDialog>()
        assertNotSame(dialog, exercises)
        assertEquals(1, exercises.training!!.day)
    }

    @Test
    fun savedProgressIsRestoredPerLevel() {
        // Seeds intermediate progress with days 1 and 2 done, day 3 at 40%, and a stale active
        // flag on day 30, to see whether the dialog recomputes the active day.
        val days = (1..30).map { Training().apply { day = it; level = 2; sectionId = it % 10 + 1 } }
        days[0].isDone = true
        days[1].isDone = true
        days[2].percent = 40
        days[29].isActived = true
        CommonUtils.instance.savePref(DetailTrainingDialog.KEY_INTERMEDIATE, Gson().toJson(days))
        val dialog = open(R.id.iv_intermediate)
        assertEquals("Intermediate", row(dialog, 0).findViewById<TextView>(R.id.tv_level).text.toString())
        // The count includes the current day: with no days done, beginner shows 1/30, and here 2
        // done days give 3/30.
        assertEquals("3/30 days", row(dialog, 0).findViewById<TextView>(R.id.tv_num_day).text.toString())
        assertEquals(R.drawable.ic_checked, lock(row(dialog, 1)))
        assertEquals("40%", row(dialog, 3).findViewById<TextView>(R.id.tv_percent).text.toString())
        assertNull(lock(row(dialog, 3)))
        // Day 30 sits at adapter position 30 because of the header, and it stays locked despite
        // its saved active flag.
        assertEquals(R.drawable.ic_lock, lock(row(dialog, 30)))
        // After opening, the saved list marks exactly one day active, the first one not done.
        assertEquals(listOf(3), saved(DetailTrainingDialog.KEY_INTERMEDIATE).filter { it.isActived }.map { it.day })
        // Seeding one level leaves the beginner key empty, so each level keeps its own progress
        // key.
        assertEquals("", CommonUtils.instance.getValuePref(DetailTrainingDialog.KEY_BEGINNER))
    }
}
