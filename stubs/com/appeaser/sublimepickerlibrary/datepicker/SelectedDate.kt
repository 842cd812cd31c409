package com.appeaser.sublimepickerlibrary.datepicker

/**
 * Replacement for the picker library's picked date; the time-only picker here picks none.
 */
class SelectedDate
