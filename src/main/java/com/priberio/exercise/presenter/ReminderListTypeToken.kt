/*
 * Gson type token that lets fromJson build a List<Reminder> from a JSON array.
 */
package com.priberio.exercise.presenter

import com.google.gson.reflect.TypeToken
import com.priberio.exercise.model.Reminder

class ReminderListTypeToken : TypeToken<List<Reminder>>() {
}
