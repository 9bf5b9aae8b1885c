/*
 * Lets a renderer take layout parameters and return its current frame as a bitmap.
 */
package com.bytedance.edu.tutor.player.h

import android.graphics.Bitmap

interface FrameProvider {
    fun applyParams(params: LayoutParams)

    fun getCurrentVideoFrame(): Bitmap?
}
