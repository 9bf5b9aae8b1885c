/*
 * Carries one integer alongside a parent view state through a Parcel. writeToParcel appends the
 * integer after the superclass data, and the parcel constructor reads it back in that same order.
 */
package com.bytedance.android.anniex.container.popup

import android.os.Parcel
import android.os.Parcelable

import androidx.customview.view.AbsSavedState

import com.bytedance.frameworks.apm.trace.MethodCollector

class SavedState : AbsSavedState {

    @JvmField
    val value: Int

    constructor(superState: Parcelable, value: Int) : super(superState) {
        MethodCollector.i(50811)
        this.value = value
        MethodCollector.o(50811)
    }

    /**
     * The int is read only after super(source, loader) has consumed the parent state, matching the
     * order used in writeToParcel.
     */
    constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
        this.value = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        MethodCollector.i(50833)
        super.writeToParcel(out, flags)
        // Write values to save state to parcel.
        out.writeInt(this.value)
        MethodCollector.o(50833)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader?) = SavedState(source, loader)

            override fun createFromParcel(source: Parcel) = SavedState(source, null)

            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
        }
    }

}
