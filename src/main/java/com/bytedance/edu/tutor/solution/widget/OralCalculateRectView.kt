/*
 * Frame holding only an optional tap callback that receives a position and the previous position.
 */
package com.bytedance.edu.tutor.solution.widget

import android.widget.FrameLayout

/**
 * 口算识题框
 */
class OralCalculateRectView protected constructor() : FrameLayout(null) {

    var clickListener : (( position: Int, lastPosition: Int)->Unit)? = null
}
