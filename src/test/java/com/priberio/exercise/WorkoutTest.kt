/*
 * Checks the workout tab and the exercise dialog it opens. row waits for a RecyclerView position
 * to be bound and returns its view. header reads position 0 of the exercise list, once its count
 * is filled, as a triple of count, kcal and time. The first test walks both lists and the tab
 * toggle. The second adds a custom Section to the shared storage and shows an ExcerciseDialog
 * directly, to see how an unknown exercise id is handled.
 */
package com.priberio.exercise

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priberio.exercise.model.Section
import com.priberio.exercise.view.dialog.ExcerciseDialog
import com.priberio.exercise.view.fragment.WorkoutFrg
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does not scroll, so it only succeeds for rows that are already laid out; any other row times
 * out.
 */
private fun RecyclerView.row(pos: Int): View {
    waitUntil { findViewHolderForAdapterPosition(pos) != null }
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

private fun ExcerciseDialog.header(): Triple<String, String, String> {
    val rv = findViewById<RecyclerView>(R.id.rv_excercise)
    val h = rv.row(0)
    // The header row can be bound before its totals are filled, so this waits for a non-empty
    // count.
    waitUntil { h.findViewById<TextView>(R.id.tv_num_excercise).text.isNotEmpty() }
    fun t(id: Int) = h.findViewById<TextView>(id).text.toString()
    return Triple(t(R.id.tv_num_excercise), t(R.id.tv_num_kcal), t(R.id.tv_time))
}

/** The workout tab lists sections 0-9 as workouts and 10-11 as routines; a tap opens the section's exercises. */
@RunWith(RobolectricTestRunner::class)
class WorkoutTest {
    private fun openWorkoutTab(): View {
        val main = startMain()
        main.findViewById<View>(R.id.rl_workout).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fr_main) is WorkoutFrg }
        return main.supportFragmentManager.findFragmentById(R.id.fr_main)!!.view!!
    }

    @Test
    fun workoutsAndRoutinesOpenTheirExercises() {
        val root = openWorkoutTab()
        val workouts = root.findViewById<RecyclerView>(R.id.rv_workout)
        val routines = root.findViewById<RecyclerView>(R.id.rv_routine)
        // Both lists are filled up front, though only the workout list is visible at first.
        assertEquals(10, workouts.adapter!!.itemCount)
        assertEquals(2, routines.adapter!!.itemCount)
        assertEquals(View.GONE, routines.visibility)

        val first = workouts.row(0)
        assertEquals("Abs Beginner", first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.performClick()
        val dialog = latestDialog<ExcerciseDialog>()
        // Jumping Jacks 30 s, Crunches x16, Plank 30 s, Bicycle Crunches x16
        assertEquals(Triple("4", "31", "01:00"), dialog.header())
        // Five rows: the header plus the section's four exercises.
        assertEquals(5, dialog.findViewById<RecyclerView>(R.id.rv_excercise).adapter!!.itemCount)
        dialog.dismiss()

        // tv_rountine and tv_workout toggle the lists. Each tap shows one list and sets the other
        // to GONE.
        root.findViewById<View>(R.id.tv_rountine).performClick()
        assertEquals(View.VISIBLE, routines.visibility)
        assertEquals(View.GONE, workouts.visibility)
        val last = routines.row(1)
        assertEquals("Sleepy Stretch", last.findViewById<TextView>(R.id.tv_title).text.toString())
        last.performClick()
        val routine = latestDialog<ExcerciseDialog>()
        // Three exercises, 14 kcal and 40 seconds in total, counting only the timed exercises
        // toward the time.
        assertEquals(Triple("3", "14", "00:40"), routine.header())

        root.findViewById<View>(R.id.tv_workout).performClick()
        assertEquals(View.VISIBLE, workouts.visibility)
        assertEquals(View.GONE, routines.visibility)
    }

    /** Unknown exercise ids are skipped; timed rows read 00:ss, counted rows xN; totals cover the found ones. */
    @Test
    fun sectionListsOnlyKnownExercisesAndSumsThem() {
        val main = startMain()
        val storage = App.instance!!.storageCommon!!
        // workoutsId is itself a JSON array encoded as a string, listing ids 10, 999 and 2.
        val section = Gson().fromJson(
            """{"id":"t1","title":"Mine","thumb":"abs","workoutsId":"[\"10\",\"999\",\"2\"]"}""",
            Section::class.java
        )
        // Appends to the shared storage list, where the dialog finds the section by the id t1 set
        // below.
        storage.sectionList = storage.sectionList + section
        val dialog = ExcerciseDialog(main)
        dialog.sectionId = "t1"
        dialog.image = "abs.jpg"
        dialog.show()
        // Id 999 matches no exercise and is dropped. That leaves 2 exercises totalling 20 kcal,
        // and the only timed one, at 30 s, gives 00:30.
        assertEquals(Triple("2", "20", "00:30"), dialog.header())
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_excercise)
        fun rowText(pos: Int, id: Int) = rv.row(pos).findViewById<TextView>(id).text.toString()
        assertEquals("High Knees", rowText(1, R.id.tv_title))
        assertEquals("00:30", rowText(1, R.id.tv_time))
        assertEquals("Push-ups", rowText(2, R.id.tv_title))
        // A counted exercise shows x and its count in the time column instead of a duration.
        assertEquals("x12", rowText(2, R.id.tv_time))
    }
}
