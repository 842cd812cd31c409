/*
 * Keeps every reminder as one JSON array in a preference under KEY_REMINDER, read and written with
 * Gson through ReminderListTypeToken. Each public method loads the whole list through
 * getReminderList, changes it in memory and writes the whole list back. saveTime and
 * deleteReminder then report through excuteSuccess; editReminder saves without a callback.
 */
package com.priberio.exercise.presenter

import com.google.gson.Gson
import com.priberio.exercise.event.ReminderCallback
import com.priberio.exercise.model.Reminder
import com.priberio.exercise.utils.CommonUtils

class ReminderPresenter(mCallBack: ReminderCallback) : BasePresenter<ReminderCallback>(mCallBack) {

    fun saveTime(item: Reminder) {
        val list: MutableList<Reminder> = getReminderList()


        // New reminders go to index 0, so the stored list runs newest first.
        list.add(0, item)
        CommonUtils.instance
            .savePref(KEY_REMINDER, Gson().toJson(list))

        mCallback.excuteSuccess()

    }

    private fun getReminderList(): MutableList<Reminder> {
        val value: String? =
            CommonUtils.instance.getValuePref(KEY_REMINDER, "")
        // The preference defaults to the empty string when nothing is saved yet, and that case
        // yields a fresh empty list instead of being parsed.
        if (value!!.isEmpty())
            return ArrayList()

        val list: List<Reminder> = Gson().fromJson(
            value, ReminderListTypeToken().type
        )

        return list as MutableList<Reminder>
    }

    fun loadReminderList() {

        val list: MutableList<Reminder> = getReminderList()
        mCallback.onResultReminderList(list)
    }

    fun deleteReminder(reminder: Reminder) {
        val list: MutableList<Reminder> = getReminderList()
        // Only the first reminder with a matching id is removed, and break leaves the loop right
        // after the removal, before the iterator would step over the changed list.
        for (mReminder in list) {
            if (mReminder.id == reminder.id) {
                list.remove(mReminder)
                break
            }
        }

        CommonUtils.instance
            .savePref(KEY_REMINDER, Gson().toJson(list))

        mCallback.excuteSuccess()

    }

    fun editReminder(reminder: Reminder) {
        val list: MutableList<Reminder> = getReminderList()
        for (mReminder in list) {
            if (mReminder.id == reminder.id) {
                // Only isActived is copied from the argument; every other field of the stored
                // reminder keeps its saved value.
                mReminder.isActived = reminder.isActived
                break
            }
        }

        CommonUtils.instance
            .savePref(KEY_REMINDER, Gson().toJson(list))

    }


    companion object {
        val KEY_REMINDER: String = "KEY_REMINDER"
    }

}
