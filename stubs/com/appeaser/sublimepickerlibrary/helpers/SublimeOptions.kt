/*
 * Keeps only the time picker choice, whereas the library's Picker enum also has date and
 * recurrence pickers.
 */
package com.appeaser.sublimepickerlibrary.helpers

import android.os.Parcel
import android.os.Parcelable

/**
 * Replacement for the picker library's options: which pickers are on and which one shows first.
 */
class SublimeOptions() : Parcelable {
    var displayOptions: Int = ACTIVATE_TIME_PICKER
    var pickerToShow: Picker = Picker.TIME_PICKER

    enum class Picker {
        TIME_PICKER
    }

    private constructor(parcel: Parcel) : this() {
        displayOptions = parcel.readInt()
        pickerToShow = Picker.values()[parcel.readInt()]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(displayOptions)
        dest.writeInt(pickerToShow.ordinal)
    }

    override fun describeContents() = 0

    companion object {
        const val ACTIVATE_TIME_PICKER = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<SublimeOptions> {
            override fun createFromParcel(source: Parcel) = SublimeOptions(source)
            override fun newArray(size: Int) = arrayOfNulls<SublimeOptions>(size)
        }
    }
}
