/*
 * Drives the main screen under Robolectric. It starts the activity, then checks the reminder
 * service, the fragment in the main container and the tab icons as each tab is clicked, and
 * finally the saved language. Each check reads state through Robolectric shadows: the
 * application's started and stopped services, and the resource id that a drawable was created
 * from.
 */
package com.priberio.exercise

import android.widget.ImageView
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.fragment.DietFrg
import com.priberio.exercise.view.fragment.ReportFrg
import com.priberio.exercise.view.fragment.SettingFrg
import com.priberio.exercise.view.fragment.TrainingFrg
import com.priberio.exercise.view.fragment.WorkoutFrg
import com.priberio.exercise.view.service.ReminderServices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tabs swap the fragment and the highlighted icon; the reminder service runs with the screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Returns the resource id that the ImageView's current drawable was created from, so tests
     * compare ids rather than images. A tab counts as highlighted when this returns its _actived
     * drawable.
     */
    private fun icon(activity: MainActivity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun tabsSwapFragmentAndIconAndServiceFollowsTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startMain()
        // Starting the main screen must have started the reminder service; nextStartedService
        // takes the first recorded start.
        assertEquals(ReminderServices::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(TrainingFrg::class.java, activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.javaClass)
        assertEquals(R.drawable.ic_training_actived, icon(activity, R.id.iv_training))

        // Each entry holds the clickable tab, its icon view, and a pair of the fragment class and
        // highlighted drawable expected after the click. Training is left out because it is the
        // start tab; it is checked instead as the icon that must fall back to its plain drawable.
        val tabs = listOf(
            Triple(R.id.rl_workout, R.id.iv_workout, WorkoutFrg::class.java to R.drawable.ic_workout_actived),
            Triple(R.id.rl_report, R.id.iv_report, ReportFrg::class.java to R.drawable.ic_report_actived),
            Triple(R.id.rl_diet, R.id.iv_diet, DietFrg::class.java to R.drawable.ic_diet_actived),
            Triple(R.id.rl_setting, R.id.iv_setting, SettingFrg::class.java to R.drawable.ic_setting_actived))
        for ((tab, iconId, shown) in tabs) {
            activity.findViewById<android.view.View>(tab).performClick()
            waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.javaClass == shown.first }
            assertEquals(shown.second, icon(activity, iconId))
            assertEquals(R.drawable.ic_training, icon(activity, R.id.iv_training))
        }

        // Leaving the screen with back must stop the same service that start-up started.
        activity.onBackPressed()
        assertEquals(ReminderServices::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun savedLanguageIsApplied() {
        // The language is stored before the activity starts, so the check covers the locale
        // applied at start-up, through both the configuration and a translated string.
        CommonUtils.instance.savePref(MainActivity.KEY_LANG, MainActivity.VIE)
        val activity = startMain()
        assertEquals("vi", activity.resources.configuration.locale.language)
        assertEquals("Tuần", activity.getString(R.string.txt_week))
    }
}
