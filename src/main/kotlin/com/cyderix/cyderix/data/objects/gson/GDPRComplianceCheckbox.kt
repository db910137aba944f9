/*
 * Holds a checkbox's text, error text and required flag, and passes them through an Android
 * Parcel. The CREATOR rebuilds an instance with the secondary constructor, which reads the values
 * in the same order writeToParcel writes them.
 */
package com.cyderix.cyderix.data.objects.gson

import android.os.Parcel
import android.os.Parcelable

data class GDPRComplianceCheckbox(val text: String?, val errorText: String?, val required: Boolean): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; any nonzero byte means required.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readByte() != 0.toByte()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(errorText)
        // The Boolean is stored as a single byte: 1 for true, 0 for false.
        writeByte((if (required) 1 else 0).toByte())

    }

    companion object CREATOR : Parcelable.Creator<GDPRComplianceCheckbox> {
        override fun createFromParcel(source: Parcel): GDPRComplianceCheckbox {
            return GDPRComplianceCheckbox(source)
        }

        override fun newArray(size: Int): Array<GDPRComplianceCheckbox?> {
            return arrayOfNulls(size)
        }
    }
}
