/*
 * Drives the diet screen from MainActivity. openDiet taps the diet tile and takes rv_days from
 * DietFrg, day and openDay reach a row and its DetailDietDialog, and savedDone turns the
 * KEY_DIET_LIST preference into the indexes of done days. openDiet must run first, since it is
 * what sets days.
 */
package com.priberio.exercise

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priberio.exercise.model.Diet
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.dialog.DetailDietDialog
import com.priberio.exercise.view.fragment.DietFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The diet grid, a day's standard and vegetarian menus, and completing a day. */
@RunWith(RobolectricTestRunner::class)
class DietTest {
    /**
     * Both tests read or seed this preference directly, so it must match the key the diet screen
     * saves under.
     */
    private val KEY_DIET_LIST = "KEY_DIET_LIST"
    private lateinit var days: RecyclerView

    private fun openDiet(): View {
        val main = startMain()
        main.findViewById<View>(R.id.rl_diet).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fr_main) is DietFrg }
        // Both !! require the fragment and its view to exist by this point.
        val root = main.supportFragmentManager.findFragmentById(R.id.fr_main)!!.view!!
        days = root.findViewById(R.id.rv_days)
        return root
    }

    private fun day(index: Int): View {
        // A row has a holder only once it is laid out, so this waits before reading it.
        waitUntil { days.findViewHolderForAdapterPosition(index) != null }
        return days.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun openDay(index: Int): DetailDietDialog {
        day(index).performClick()
        return latestDialog()
    }

    private fun DetailDietDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The vegetarian menu loads in the background; the tab takes the tap once it has arrived. */
    private fun DetailDietDialog.showVegetarian() = waitUntil {
        findViewById<View>(R.id.tv_vegeterian).performClick()
        findViewById<TextView>(R.id.tv_vegeterian).currentTextColor == Color.WHITE
    }

    /**
     * Parses the saved array and keeps the indexes marked done, e.g. days 2 and 15 done give [2,
     * 15]; the preference must already hold a saved list.
     */
    private fun savedDone() = Gson().fromJson(CommonUtils.instance.getValuePref(KEY_DIET_LIST, ""),
        Array<Diet>::class.java).withIndex().filter { it.value.isDone }.map { it.index }

    @Test
    fun dayShowsMenusAndCompletingItMovesTheWeek() {
        val root = openDiet()
        val week = root.findViewById<TextView>(R.id.tv_num_week)
        assertEquals(30, days.adapter!!.itemCount)
        assertEquals("Week 1", week.text.toString())
        // Day labels are one-based: index 8 shows 9.
        assertEquals("9", day(8).findViewById<TextView>(R.id.tv_day).text.toString())

        val dialog = openDay(8)
        // Tapped before its menu has loaded, the vegetarian tab leaves the standard menu shown.
        dialog.findViewById<View>(R.id.tv_vegeterian).performClick()
        assertEquals("Scrambled eggs\nWhole grain toast\n", dialog.text(R.id.tv_breakfast))
        assertEquals("Turkey sandwich\n", dialog.text(R.id.tv_lunch))
        dialog.showVegetarian()
        assertEquals("Avocado toast\n", dialog.text(R.id.tv_breakfast))
        assertEquals("Lentil curry\nRice\n", dialog.text(R.id.tv_dinner))
        dialog.findViewById<View>(R.id.tv_standard).performClick()
        // Going back to the standard menu needs no wait, since that menu was already loaded.
        assertEquals("Scrambled eggs\nWhole grain toast\n", dialog.text(R.id.tv_breakfast))
        assertEquals("Complete", dialog.text(R.id.tv_done))

        dialog.findViewById<View>(R.id.tv_done).performClick()
        assertFalse(dialog.isShowing)
        // The week follows the highest done index: 8 / 7 + 1 = 2 in integer division.
        assertEquals("Week 2", week.text.toString())
        assertEquals(listOf(8), savedDone())
        waitUntil { day(8).findViewById<View>(R.id.iv_actived).visibility == View.VISIBLE }
        // Only the completed day gets the mark; its neighbour at index 7 stays GONE.
        assertEquals(View.GONE, day(7).findViewById<View>(R.id.iv_actived).visibility)

        val again = openDay(8)
        // A done day offers to undo. The tap clears the flag but, unlike completing, leaves the
        // dialog open, and back then closes it.
        assertEquals("Not complete", again.text(R.id.tv_done))
        again.findViewById<View>(R.id.tv_done).performClick()
        assertTrue(again.isShowing)
        again.onBackPressed()
        assertEquals(emptyList<Int>(), savedDone())
    }

    /** Week label follows the last done day (index/7+1); Vietnamese data for both menus under "vi". */
    @Test
    fun savedDaysSetTheWeekAndVietnameseMenusShow() {
        CommonUtils.instance.savePref(MainActivity.KEY_LANG, "vi")
        val list = Gson().fromJson(CommonUtils.instance.readFileFromAssets("data/diet.json"), Array<Diet>::class.java)
        list[2].isDone = true
        // With 2 and 15 done, the highest counts: 15 / 7 + 1 = 3, whereas index 2 alone would give
        // week 1.
        list[15].isDone = true
        // Language and progress are seeded before openDiet, so the screen reads them on its first
        // load.
        CommonUtils.instance.savePref(KEY_DIET_LIST, Gson().toJson(list))

        val root = openDiet()
        assertEquals("Tuần 3", root.findViewById<TextView>(R.id.tv_num_week).text.toString())
        assertEquals(View.VISIBLE, day(2).findViewById<View>(R.id.iv_actived).visibility)
        val dialog = openDay(15)
        assertEquals("Trứng bác\nBánh mì nguyên cám\n", dialog.text(R.id.tv_breakfast))
        assertEquals("Chưa hoàn thành", dialog.text(R.id.tv_done))
        dialog.showVegetarian()
        assertEquals("Bánh mì bơ\n", dialog.text(R.id.tv_breakfast))
        assertEquals("Cà ri đậu lăng\nCơm\n", dialog.text(R.id.tv_dinner))
    }
}
