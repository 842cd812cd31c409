/*
 * Checks the launcher's first-run flow. The launch intent must resolve to the preview activity,
 * which pages through its preview until the done button leads to the main screen and stores that
 * the first run is over. A second launch reads that stored flag and forwards to the main screen at
 * once.
 */
package com.priberio.exercise

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.activity.PreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher shows the six preview pages once, then goes straight to the main screen. */
@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * Builds the activity from the package's real launcher intent, so the test also proves the
     * preview screen is the entry point; setup() takes it through create, start and resume.
     */
    private fun launch(): PreviewActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(PreviewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun firstLaunchShowsPreviewThenMainAndLaterLaunchesSkipIt() {
        val preview = launch()
        val pager = preview.findViewById<ViewPager>(R.id.vp_preview)
        val done = preview.findViewById<View>(R.id.rl_done)
        assertEquals(6, pager.adapter!!.count)
        assertEquals(View.GONE, done.visibility)
        // Index 5 is the last of the six pages; the done button appears only there, and moving
        // back to index 4 hides it again.
        pager.currentItem = 5
        waitUntil { done.visibility == View.VISIBLE }
        pager.currentItem = 4
        assertEquals(View.GONE, done.visibility)
        pager.currentItem = 5
        done.performClick()
        val next: Intent = shadowOf(preview).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(preview.isFinishing)
        // The flag is stored as the text false; the second launch below shows its effect.
        assertEquals("false", CommonUtils.instance.getValuePref(PreviewActivity.KEY_FIRST_TIME))

        val again = launch()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
