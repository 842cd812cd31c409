/*
 * Drives the settings tab of the main screen through Robolectric. Each test starts the activity,
 * opens the tab with openSetting, taps rows, and then checks both the stored preference and what
 * the UI shows afterwards. texts flattens a view tree into its strings, so the language checks can
 * find a known label anywhere on the training screen. Choices saved by an earlier tap are read
 * back when a screen is rebuilt later in the same test, so the order of taps matters.
 */
package com.priberio.exercise

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.dialog.PolicyDialog
import com.priberio.exercise.view.fragment.SettingFrg
import com.priberio.exercise.view.fragment.TrainingFrg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Clicks the settings tab and waits until the fragment container holds a SettingFrg. It returns
 * that fragment's root view, so row ids resolve inside the settings screen.
 */
fun openSetting(activity: MainActivity): View {
    activity.findViewById<View>(R.id.rl_setting).performClick()
    waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main) is SettingFrg }
    return activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.view!!
}

/**
 * Depth-first walk in child order. A TextView yields its own text, a view group concatenates its
 * children's texts, and any other view adds nothing.
 */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Settings rows: rest time, language, outside intents and the privacy policy. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Test
    fun restTimeModeIsSavedAndShownAgain() {
        val activity = startMain()
        var setting = openSetting(activity)
        // Mode 3 is the checked default before any tap.
        assertTrue(setting.findViewById<RadioButton>(R.id.rb_mode3).isChecked)
        val ids = intArrayOf(R.id.rb_mode0, R.id.rb_mode1, R.id.rb_mode2, R.id.rb_mode3)
        val modes = arrayOf(SettingFrg.MODE0, SettingFrg.MODE1, SettingFrg.MODE2, SettingFrg.MODE3)
        // Each tap is checked on its own. For example, tapping rb_mode1 must store MODE1 at once,
        // so a row that stores the wrong constant fails at its own index.
        for (i in ids.indices) {
            setting.findViewById<View>(ids[i]).performClick()
            assertEquals(modes[i], CommonUtils.instance.getValuePref(SettingFrg.KEY_MODE))
        }
        // Mode 2 is chosen and the tab is left. The reopened fragment must then read the saved
        // mode rather than keep the last click.
        setting.findViewById<View>(R.id.rb_mode2).performClick()
        activity.findViewById<View>(R.id.rl_training).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main) is TrainingFrg }
        setting = openSetting(activity)
        assertTrue(setting.findViewById<RadioButton>(R.id.rb_mode2).isChecked)
    }

    @Test
    fun switchingToVietnameseSavesItAndReshowsTrainingInVietnamese() {
        val activity = startMain()
        val setting = openSetting(activity)
        // English is preselected before any choice is made.
        assertTrue(setting.findViewById<RadioButton>(R.id.rb_en).isChecked)
        // Picking Vietnamese stores VIE and is expected to put a TrainingFrg back in the
        // container, which the wait below relies on.
        setting.findViewById<View>(R.id.rb_vi).performClick()
        assertEquals(MainActivity.VIE, CommonUtils.instance.getValuePref(MainActivity.KEY_LANG))
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main) is TrainingFrg }
        val training = activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.view!!
        // The message argument lists every text found, so a failure shows what the screen held
        // instead of the Vietnamese label.
        assertTrue(texts(training).toString(), "Người mới bắt đầu" in texts(training))
        assertTrue(openSetting(activity).findViewById<RadioButton>(R.id.rb_vi).isChecked)
        // rb_en is looked up on the activity rather than a fragment root. Activity.findViewById
        // searches the whole window, which includes the reopened settings fragment.
        activity.findViewById<View>(R.id.rb_en).performClick()
        assertEquals(MainActivity.EN, CommonUtils.instance.getValuePref(MainActivity.KEY_LANG))
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fr_main) is TrainingFrg }
        assertTrue("Beginner" in texts(activity.supportFragmentManager.findFragmentById(R.id.fr_main)!!.view!!))
    }

    @Test
    fun shareRateMoreAppsSupportAndPolicy() {
        val activity = startMain()
        val setting = openSetting(activity)
        // The shadow records started intents, and nextStartedActivity hands them out one at a time
        // in order. Each tap must therefore start exactly one activity, or the later checks read
        // the wrong intent.
        val shadow = shadowOf(activity)
        fun tap(id: Int): Intent {
            setting.findViewById<View>(id).performClick()
            return shadow.nextStartedActivity
        }

        val share = tap(R.id.tv_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps the real ACTION_SEND intent inside a chooser, so the shared text is read
        // from EXTRA_INTENT.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.priberio.exercise"))

        val rate = tap(R.id.tv_rate)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.priberio.exercise", rate.dataString)

        val more = tap(R.id.tv_more_app)
        assertEquals(Intent.ACTION_VIEW, more.action)
        assertTrue(more.dataString!!.startsWith("market://search?q=pub:"))

        // Support is also a chooser. Its inner intent is a mailto URI that carries the address as
        // a to= query.
        val support = tap(R.id.tv_support).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", support.data!!.scheme)
        assertTrue(support.dataString!!.contains("to=support@mail.example"))

        // The policy opens a dialog rather than an activity, so it is fetched from the shadow's
        // record of dialogs instead of the started intents.
        setting.findViewById<View>(R.id.tv_policy).performClick()
        val policy = latestDialog<PolicyDialog>()
        assertTrue(policy.isShowing)
        val content = policy.findViewById<TextView>(R.id.tv_content).text.toString()
        // The content must be rendered text, since a leftover <p> tag would mean the HTML was
        // shown raw.
        assertTrue(content, content.startsWith("Privacy Policy") && "<p>" !in content)
        policy.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(!policy.isShowing)
    }
}
