/*
 * Shows only a time picker and ignores the options, which in the library choose among date, time
 * and recurrence pickers.
 */
package com.appeaser.sublimepickerlibrary

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TimePicker
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker

/**
 * Replacement for the picker library's view: a time picker with OK and Cancel buttons.
 */
class SublimePicker(context: Context) : LinearLayout(context) {
    val timePicker = TimePicker(context)
    val okButton = Button(context)
    val cancelButton = Button(context)

    init {
        orientation = VERTICAL
        okButton.setText(android.R.string.ok)
        cancelButton.setText(android.R.string.cancel)
        addView(timePicker)
        addView(cancelButton)
        addView(okButton)
    }

    fun initializePicker(options: SublimeOptions?, listener: SublimeListenerAdapter) {
        cancelButton.setOnClickListener { listener.onCancelled() }
        okButton.setOnClickListener {
            listener.onDateTimeRecurrenceSet(this, null, timePicker.hour, timePicker.minute,
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null)
        }
    }
}
