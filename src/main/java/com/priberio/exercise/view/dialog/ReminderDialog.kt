/*
 * Lists reminders and lets the user add, delete or toggle them, with ReminderPresenter doing the
 * loading and storage. The add icon opens a time-only picker fragment, and the chosen hour and
 * minute become a new Reminder passed to saveTime. When the presenter reports success through
 * excuteSuccess, the dialog asks for the list again. onResultReminderList then refills the list
 * the adapter shares and refreshes it. Every presenter call is null-safe, so nothing happens when
 * mPresenter is unset.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.priberio.exercise.R
import com.priberio.exercise.event.ReminderCallback
import com.priberio.exercise.model.Reminder
import com.priberio.exercise.presenter.ReminderPresenter
import com.priberio.exercise.view.adapter.ReminderAdapter
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback
import com.priberio.exercise.view.fragment.SublimePickerFragment

class ReminderDialog(context: Context, private val layoutId: Int = R.layout.dialog_reminder) :
    BaseDialog<ReminderPresenter>(context), SublimePickerFragment.Callback, ReminderCallback, OnActionCallback {

    /**
     * The adapter holds this same list object, so it is refilled in place and never reassigned.
     */
    private val mList= ArrayList<Reminder>()
    private lateinit var adapter: ReminderAdapter
    override fun initPresenter() {
        mPresenter= ReminderPresenter(this)
    }

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        initListReminder()


    }


    private fun initListReminder() {
        findViewById<RecyclerView>(R.id.rv_reminder).layoutManager = LinearLayoutManager(context)
        adapter = ReminderAdapter(mList, context)
        adapter.setmCallback(this)
        findViewById<RecyclerView>(R.id.rv_reminder).adapter = adapter
        // The loaded reminders come back through onResultReminderList.
        mPresenter?.loadReminderList()

    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.iv_add)) {

            showTimePicker()
        } else if (v == findViewById<ImageView>(R.id.iv_back)) {
            dismiss()
        }
    }

    private fun showTimePicker() {
        val pickerFrag = SublimePickerFragment()
        pickerFrag.callback = this
        val options = getOptions()

        val bundle = Bundle()
        // Only the SublimeOptions from the pair reach the picker, under the "SUBLIME_OPTIONS" key.
        bundle.putParcelable("SUBLIME_OPTIONS", options.second)
        pickerFrag.arguments = bundle

        pickerFrag.setStyle(
            DialogFragment.STYLE_NO_TITLE, 0

        )
        pickerFrag.show(storageCommon.frgManager, "SUBLIME_PICKER")
    }

    /**
     * Turns on only the time picker and shows it first, so the user picks just an hour and minute.
     */
    fun getOptions(): Pair<Boolean, SublimeOptions> {
        val options = SublimeOptions()
        options.displayOptions = SublimeOptions.ACTIVATE_TIME_PICKER
        options.pickerToShow = SublimeOptions.Picker.TIME_PICKER
        return Pair(true, options)
    }

    override fun onDateTimeRecurrenceSet(selectedDate: SelectedDate?, hourOfDay: Int, minute: Int,
                                         recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?) {
        // The selected date and recurrence are ignored. The new reminder takes the current time in
        // milliseconds as its first value, plus the picked hour and minute.
        val reminder = Reminder(System.currentTimeMillis(), hourOfDay, minute)
        mPresenter?.saveTime(reminder)

    }

    override fun onCancelled() {

    }

    /**
     * Every success the presenter reports triggers a full reload, not a local list edit.
     */
    override fun excuteSuccess() {
        mPresenter?.loadReminderList()
    }

    override fun onResultReminderList(list: List<Reminder>) {
        mList.clear()
        mList.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * The adapter passes the tapped Reminder as the first extra argument. DELETE_REMINDER removes
     * it. Any other key flips isActived, so an active reminder becomes inactive, and saves the
     * change through editReminder.
     */
    override fun callBack(key: String, vararg obj: Any?) {
        val reminder = obj[0] as Reminder
        if(key== ReminderAdapter.DELETE_REMINDER){
            mPresenter?.deleteReminder(reminder)

        }else{
            reminder.isActived = !reminder.isActived
            mPresenter?.editReminder(reminder)

        }
    }


}
