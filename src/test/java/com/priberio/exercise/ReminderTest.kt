/*
 * Tests the reminder feature reached from the settings screen. The reminder dialog lists what is
 * stored under the presenter's reminder key, adds entries through a SublimePicker shown in a
 * fragment tagged SUBLIME_PICKER, and toggles or deletes them. Each change is checked both in the
 * list rows and in the stored JSON array. The last test runs the reminder service directly against
 * reminders built around the current clock time and counts the posted notifications.
 */
package com.priberio.exercise

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.priberio.exercise.model.Reminder
import com.priberio.exercise.presenter.ReminderPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.dialog.ReminderDialog
import com.priberio.exercise.view.service.ReminderServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Reminders listed, added through the time picker, toggled, deleted, and notified on time. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private fun openReminders(activity: MainActivity): ReminderDialog {
        openSetting(activity).findViewById<View>(R.id.tv_reminder).performClick()
        return latestDialog()
    }

    /**
     * Waits for a layout pass so the child views match the adapter after an add, toggle or delete.
     * Callers fetch the rows again after any change that rebinds the list.
     */
    private fun rows(dialog: ReminderDialog): List<View> {
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_reminder)
        waitUntil { !rv.isLayoutRequested }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Parses the stored reminders as a JSON array whose elements carry id, hour, minute and
     * isActived fields.
     */
    private fun saved() = JsonParser.parseString(CommonUtils.instance.getValuePref(ReminderPresenter.KEY_REMINDER)).asJsonArray

    /**
     * The picker is the root view of the fragment tagged SUBLIME_PICKER, so this waits until that
     * fragment exists and has created its view.
     */
    private fun picker(activity: MainActivity): SublimePicker {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SUBLIME_PICKER")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("SUBLIME_PICKER")!!.view!! as SublimePicker
    }

    @Test
    fun addingAReminderThroughThePickerListsAndSavesIt() {
        val activity = startMain()
        var dialog = openReminders(activity)
        assertTrue(rows(dialog).isEmpty())

        dialog.findViewById<View>(R.id.iv_add).performClick()
        // Cancelling closes the picker without adding anything.
        picker(activity).cancelButton.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SUBLIME_PICKER") == null }
        assertTrue(rows(dialog).isEmpty())

        dialog.findViewById<View>(R.id.iv_add).performClick()
        val p = picker(activity)
        // Picking 7 and 5 gives the zero-padded label 07:05 and a reminder that starts switched
        // on.
        p.timePicker.hour = 7
        p.timePicker.minute = 5
        p.okButton.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SUBLIME_PICKER") == null }
        val row = rows(dialog).single()
        assertEquals("07:05", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(row.findViewById<Switch>(R.id.sw_reminder).isChecked)
        val item = saved().single().asJsonObject
        assertEquals(7, item["hour"].asInt)
        assertEquals(5, item["minute"].asInt)

        dialog.findViewById<View>(R.id.iv_back).performClick()
        // Closing and reopening the dialog reloads the list from storage, which proves the new
        // reminder was kept.
        dialog = openReminders(activity)
        assertEquals("07:05", rows(dialog).single().findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun toggleChangesOnlyThatReminderAndDeleteRemovesIt() {
        val list = listOf(Reminder(1L, 6, 30), Reminder(2L, 21, 0))
        CommonUtils.instance.savePref(ReminderPresenter.KEY_REMINDER, Gson().toJson(list))
        val activity = startMain()
        val dialog = openReminders(activity)
        var rows = rows(dialog)
        assertEquals(listOf("06:30", "21:00"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })

        // Toggling the second row flips only its isActived flag in storage, and the first row's
        // flag is unchanged; a second toggle turns it back on.
        rows[1].findViewById<View>(R.id.sw_reminder).performClick()
        assertFalse(rows[1].findViewById<Switch>(R.id.sw_reminder).isChecked)
        assertEquals(listOf(true, false), saved().map { it.asJsonObject["isActived"].asBoolean })
        rows[1].findViewById<View>(R.id.sw_reminder).performClick()
        assertEquals(listOf(true, true), saved().map { it.asJsonObject["isActived"].asBoolean })

        rows[0].findViewById<View>(R.id.iv_delete).performClick()
        // Rows are read again because deleting rebinds the list; the remaining row is reminder 2,
        // the 21:00 one.
        rows = rows(dialog)
        assertEquals(listOf("21:00"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(listOf(2L), saved().map { it.asJsonObject["id"].asLong })
        rows[0].findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(rows(dialog).isEmpty())
        // After the last delete, the stored value is an empty JSON array rather than missing.
        assertEquals(0, saved().size())
    }

    @Test
    fun serviceNotifiesOnlyActiveRemindersDueThisMinuteUntilDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(nm)
        var now = Calendar.getInstance()
        // Runs the service's check with reminders made for "now"; retries if the minute turned meanwhile.
        var posted: List<Notification>
        while (true) {
            now = Calendar.getInstance()
            val h = now.get(Calendar.HOUR_OF_DAY)
            val m = now.get(Calendar.MINUTE)
            val off = Reminder(2L, h, m).apply { isActived = false }
            // At 14:59, for example, the four reminders are 14:59 on, 14:59 off, 14:00 and 15:59.
            // The modulo keeps minute and hour in range, so only reminder 1 is both active and
            // due.
            val list = listOf(Reminder(1L, h, m), off, Reminder(3L, h, (m + 1) % 60), Reminder(4L, (h + 1) % 24, m))
            CommonUtils.instance.savePref(ReminderPresenter.KEY_REMINDER, Gson().toJson(list))
            val controller = Robolectric.buildService(ReminderServices::class.java).create()
            // Drains the main looper after creation, so any work the service queued has run before
            // the notifications are read.
            shadowOf(Looper.getMainLooper()).idle()
            posted = manager.allNotifications
            controller.destroy()
            // If the minute changed during the run, the due reminder may have been judged against
            // the next minute. In that case notifications are cleared and the run repeats with
            // fresh times.
            if (Calendar.getInstance().get(Calendar.MINUTE) == m) break
            nm.cancelAll()
        }
        assertEquals(1, posted.size)
        assertEquals(1, manager.size())
        val text = posted[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        assertTrue(text, text.endsWith(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))))

        // Once destroyed, the service's minute check no longer runs.
        val controller = Robolectric.buildService(ReminderServices::class.java).create()
        shadowOf(Looper.getMainLooper()).idle()
        // Clears whatever this fresh service posted at once, so only a post made during the three
        // minutes below would count.
        nm.cancelAll()
        controller.destroy()
        // Advancing the main looper's clock three minutes after destroy gives any still-scheduled
        // minute check time to fire; none may post.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3))
        assertEquals(0, manager.size())
    }
}
