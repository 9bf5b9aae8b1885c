package com.bytedance.edu.tutor.adapter.generalvision.transition

import android.view.View
import com.bytedance.edu.tutor.roma.ImageTransitionInfo

/** Reads where an image shows on screen, for the next page's transition to start from. */
object ImageTransitionInfoReader {
    fun read(view: View): ImageTransitionInfo {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return ImageTransitionInfo(view.width, view.height, location[0], location[1])
    }
}
