/*
 * Puts a SublimePicker inside a DialogFragment. onCreateView builds it from the SublimeOptions in
 * the arguments and relays the library's cancel and set events to this class's Callback, dropping
 * the picker parameter, then dismisses itself.
 */
package com.priberio.exercise.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

/**
 * Shows the picker with the "SUBLIME_OPTIONS" of its arguments and hands the pick, or the cancel,
 * to the callback.
 */
class SublimePickerFragment : DialogFragment() {
    /**
     * A plain field, not kept in arguments: set it after creating the fragment. A fragment the
     * system recreates comes back with it null, so its results are dropped.
     */
    var callback: Callback? = null

    interface Callback {
        fun onCancelled()

        fun onDateTimeRecurrenceSet(selectedDate: SelectedDate?, hourOfDay: Int, minute: Int,
                                    recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val picker = SublimePicker(requireContext())
        picker.initializePicker(arguments?.getParcelable<SublimeOptions>("SUBLIME_OPTIONS"), object : SublimeListenerAdapter() {
            override fun onCancelled() {
                callback?.onCancelled()
                // In both handlers the dialog is dismissed after the callback runs, so the host
                // hears of the result before the dialog goes away.
                dismiss()
            }

            override fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker, selectedDate: SelectedDate?, hourOfDay: Int, minute: Int,
                                                 recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?) {
                callback?.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule)
                dismiss()
            }
        })
        return picker
    }
}
