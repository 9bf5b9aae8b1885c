package com.bytedance.android.anniex.container.popup

import android.os.Parcel
import androidx.customview.view.AbsSavedState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A popup's saved value comes back from the parcel that the system keeps it in. */
@RunWith(RobolectricTestRunner::class)
class SavedStateTest {

    @Test
    fun theSavedValueIsRestored() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(SavedState(AbsSavedState.EMPTY_STATE, 3), 0)
        parcel.setDataPosition(0)

        assertEquals(3, parcel.readParcelable<SavedState>(SavedState::class.java.classLoader)!!.value)
    }
}
