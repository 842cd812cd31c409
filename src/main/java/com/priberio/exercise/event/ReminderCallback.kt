/*
 * Reports a reminder list or a finished operation; both handlers default to no-ops.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Reminder

interface ReminderCallback : OnCallback {
    fun onResultReminderList(list: List<Reminder>){

    }
    fun excuteSuccess(){

    }
}
