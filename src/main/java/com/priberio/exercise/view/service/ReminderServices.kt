/*
 * Runs a minute-aligned loop on the main looper for as long as the service exists. onCreate posts
 * checkTask, each run checks the reminders and reposts itself, and onDestroy removes it. Reminders
 * come as a JSON list from the preference under ReminderPresenter.KEY_REMINDER.
 */
package com.priberio.exercise.view.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.priberio.exercise.R
import com.priberio.exercise.model.Reminder
import com.priberio.exercise.presenter.ReminderListTypeToken
import com.priberio.exercise.presenter.ReminderPresenter
import com.priberio.exercise.utils.CommonUtils
import java.util.Calendar

/**
 * While started, checks the saved reminders at the start of every minute and posts a notification
 * for each active one set to that minute.
 */
class ReminderServices : Service() {
    private val CHANNEL = "reminder"
    private val mHandler = Handler(Looper.getMainLooper())
    private val checkTask = object : Runnable {
        override fun run() {
            notifyReminders()
            // Waits until the next whole minute: at 12:00:45.300 the delay is 60000 - 45300 =
            // 14700 ms, and exactly on a boundary it is a full 60000.
            mHandler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The first check runs at once, not at the next minute.
        mHandler.post(checkTask)
    }

    override fun onDestroy() {
        // Without this, the queued runnable keeps firing after the service is gone.
        mHandler.removeCallbacks(checkTask)
        super.onDestroy()
    }

    private fun notifyReminders() {
        val value = CommonUtils.instance.getValuePref(ReminderPresenter.KEY_REMINDER, "")
        // With no saved reminders, no channel is created and nothing is posted.
        if (value.isNullOrEmpty()) return
        val list: List<Reminder> = Gson().fromJson(value, ReminderListTypeToken().type)
        val now = Calendar.getInstance()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from API 26 on. Creating one again with the same id is
            // allowed, so this runs on every check.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.txt_reminder), NotificationManager.IMPORTANCE_DEFAULT))
        }
        for (item in list) {
            if (item.isActived && item.hour == now.get(Calendar.HOUR_OF_DAY) && item.minute == now.get(Calendar.MINUTE)) {
                val notification = NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(R.drawable.ic_training)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("${getString(R.string.txt_reminder_message)} ${item.title}")
                    .setAutoCancel(true)
                    .build()
                // The reminder id doubles as the notification id, keeping only its low 32 bits;
                // the same id replaces its earlier notification.
                manager.notify(item.id.toInt(), notification)
            }
        }
    }
}
