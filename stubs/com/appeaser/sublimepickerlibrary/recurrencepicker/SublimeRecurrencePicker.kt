package com.appeaser.sublimepickerlibrary.recurrencepicker

/**
 * Replacement for the picker library's recurrence picker: only its options.
 */
class SublimeRecurrencePicker {
    enum class RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
