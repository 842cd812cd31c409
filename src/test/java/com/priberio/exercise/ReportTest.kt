/*
 * Checks the report tab's three pages against workout history stored as JSON under the report
 * presenter's key. Helpers build Workout values, open the report tab, and bring one ViewPager page
 * into view, returning that child fragment's view once it exists. One test seeds history directly;
 * the other records sessions through ReportPresenter.addWorkout and reads the stored list back.
 */
package com.priberio.exercise

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.model.ListWorkout
import com.priberio.exercise.model.Workout
import com.priberio.exercise.presenter.ReportPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.fragment.CloriesFrg
import com.priberio.exercise.view.fragment.HistoryFrg
import com.priberio.exercise.view.fragment.ReportFrg
import com.priberio.exercise.view.fragment.TotalFrg
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The report pages show totals, today's exercises and calories from the saved history. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Built on first use with an empty callback; the tests need it only to record sessions and to
     * name the preference key.
     */
    private val presenter by lazy { ReportPresenter(object : ReportCallback {}) }
    private val key by lazy { presenter.KEY_LIST_WORKOUT }

    /**
     * A workout is timed when seconds is set and count is zero, or counted when count is set. The
     * animation name is fixed because no check reads it.
     */
    private fun workout(title: String, seconds: Int, count: Int, kcal: Double) = Workout().apply {
        this.title = title; anim = "plank"; timeDefault = seconds; countDefault = count; calories = kcal
    }

    /**
     * Page 0 is totals, 1 history and 2 calories. The page's fragment may not exist or have a view
     * right after the switch, so this waits for one of type T with a view before returning it.
     */
    private inline fun <reified T : Fragment> page(report: Fragment, index: Int): View {
        report.view!!.findViewById<ViewPager>(R.id.vp_report).currentItem = index
        waitUntil { report.childFragmentManager.fragments.any { it is T && it.view != null } }
        return report.childFragmentManager.fragments.first { it is T }.view!!
    }

    private fun openReport(): Fragment {
        val main = startMain()
        main.findViewById<View>(R.id.rl_report).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fr_main) is ReportFrg }
        return main.supportFragmentManager.findFragmentById(R.id.fr_main)!!
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun row(v: View) = text(v, R.id.tv_title) + " " + text(v, R.id.tv_time)

    @Test
    fun reportShowsTotalsTodaysExercisesAndCalories() {
        val today = ListWorkout(listOf(workout("Plank", 30, 0, 0.5), workout("Squats", 0, 15, 0.25)))
        val older = ListWorkout(listOf(workout("Wall Sit", 45, 0, 0.125)))
        // The id serves as a millisecond timestamp here. Subtracting 3 × 24 × 3600 × 1000 =
        // 259,200,000 ms dates this session three days back, so it counts toward totals but not
        // toward today's history.
        older.id -= 3L * 24 * 3600 * 1000
        CommonUtils.instance.savePref(key, Gson().toJson(listOf(today, older)))

        val report = openReport()
        val total = page<TotalFrg>(report, 0)
        waitUntil { text(total, R.id.tv_minute).isNotEmpty() && text(total, R.id.tv_num_cal).isNotEmpty() }
        assertEquals("2", text(total, R.id.tv_num_excercise))
        // Thirty seconds of plank plus 45 of wall sit give 75 s, shown as 01:15, and the counted
        // squats add no time. The calories 0.5 + 0.25 + 0.125 = 0.875 appear as 875.
        assertEquals("01:15", text(total, R.id.tv_minute))
        assertEquals("875", text(total, R.id.tv_num_cal))

        val history = page<HistoryFrg>(report, 1).findViewById<RecyclerView>(R.id.rv_history)
        // Only today's session is listed, so the history has two rows. A timed row shows its
        // seconds as 00:30, and a counted row shows x15.
        waitUntil { history.adapter!!.itemCount == 2 && history.findViewHolderForAdapterPosition(0) != null }
        val row0 = history.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Plank 00:30", row(row0))
        // The second row may be off screen, so the list scrolls to it before its holder is read.
        history.scrollToPosition(1)
        waitUntil { history.findViewHolderForAdapterPosition(1) != null }
        val row1 = history.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Squats x15", row(row1))

        val calories = page<CloriesFrg>(report, 2)
        waitUntil { text(calories, R.id.tv_num_cal).isNotEmpty() }
        assertEquals("875", text(calories, R.id.tv_num_cal))
    }

    /** No history reads as zero; an empty session is not recorded and a new one goes in front. */
    @Test
    fun emptyHistoryReadsZeroAndRecordingSkipsEmptySessions() {
        startMain()
        // Recording an empty list must store nothing, which the empty preference check below
        // confirms.
        presenter.addWorkout(emptyList())
        val report = openReport()
        val total = page<TotalFrg>(report, 0)
        waitUntil { text(total, R.id.tv_minute).isNotEmpty() && text(total, R.id.tv_num_cal).isNotEmpty() }
        assertEquals(listOf("0", "00:00", "0"),
            listOf(R.id.tv_num_excercise, R.id.tv_minute, R.id.tv_num_cal).map { text(total, it) })
        assertEquals("", CommonUtils.instance.getValuePref(key, ""))

        presenter.addWorkout(listOf(workout("Plank", 30, 0, 0.5)))
        waitUntil { CommonUtils.instance.getValuePref(key, "")!!.isNotEmpty() }
        presenter.addWorkout(listOf(workout("Burpees", 0, 10, 0.25)))
        waitUntil { CommonUtils.instance.getValuePref(key, "")!!.contains("Burpees") }
        val saved = Gson().fromJson(CommonUtils.instance.getValuePref(key, ""), Array<ListWorkout>::class.java)
        // Each later recording goes in front, so the newest session, Burpees, comes first.
        assertEquals(listOf("Burpees", "Plank"), saved.map { it.listWorkout.single().title })
    }
}
