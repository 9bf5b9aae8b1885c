/*
 * Extension functions that read and write the TraceStateManager tag kept on a ViewModel under the
 * same key ExposureViewModelLazy uses.
 */
package com.bytedance.edu.tutor.track.exposure

import androidx.lifecycle.ViewModel
import androidx.lifecycle.getTagX
import androidx.lifecycle.setTagIfAbsentX
import com.bytedance.edu.tutor.track.TraceStateManager

fun ViewModel.getExposureStateHelper(): TraceStateManager? {
    // Returns null when the tag is missing or holds another type.
    return getTagX("view_model_exposure_state_helper") as? TraceStateManager
}

fun ViewModel.setExposureStateHelper(helper: TraceStateManager?) {
    // Passing null does nothing.
    helper?.also {
        setTagIfAbsentX("view_model_exposure_state_helper", helper)
    }
}
