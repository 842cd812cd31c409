package com.priberio.exercise

import android.app.Dialog
import android.os.Looper
import com.priberio.exercise.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Runs the main looper (and its clock) in small steps until [done] holds, so the app's own
 * threads and handlers get to deliver; fails after [timeoutMs] of real time.
 */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    // The deadline uses real time because idleFor moves only the looper's own clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // Sleeping lets the app's other threads post their results.
        Thread.sleep(10)
    }
}

/** Starts the main screen once the app's section and exercise lists have loaded. */
fun startMain(): MainActivity {
    // The main screen must be built only after these lists have loaded.
    waitUntil { App.instance!!.storageCommon!!.workoutList.isNotEmpty() }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main) != null }
    return activity
}

/**
 * The cast is unchecked, so a dialog of another type fails where the caller uses it.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Dialog> latestDialog(): T = ShadowDialog.getLatestDialog() as T
