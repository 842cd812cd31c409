package com.appeaser.sublimepickerlibrary.helpers

import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

/**
 * Replacement for the picker library's listener: told of a confirmed pick or a cancel.
 */
abstract class SublimeListenerAdapter {
    abstract fun onCancelled()

    abstract fun onDateTimeRecurrenceSet(sublimeMaterialPicker: SublimePicker, selectedDate: SelectedDate?, hourOfDay: Int, minute: Int,
                                         recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?, recurrenceRule: String?)
}
