/*
 * Serializable snapshot of a view's left, top, width, height and a width/height ratio, where -1
 * means the ratio is unset.
 */
package com.bytedance.edu.tutor.imageviewer.core

import java.io.Serializable

data class DraggableParamsInfo(
    @JvmField val viewLeft: Int = 0,
    @JvmField val viewTop: Int = 0,
    @JvmField val viewWidth: Int = 0,
    @JvmField val viewHeight: Int = 0,
    @JvmField var scaledViewWhRadio: Float = -1f
) : Serializable {
    /**
     * A zero width or height, or a ratio still at -1, makes the snapshot invalid.
     */
    val isValid get() = viewWidth != 0 && viewHeight != 0 && scaledViewWhRadio != -1f

    companion object
}
