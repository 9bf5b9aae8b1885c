/*
 * The view states: Image2 carries a Bitmap to show, while Idle and Empty carry nothing.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Bitmap

sealed class PhotoTransViewState {
    class Image2(val bitmap: Bitmap) : PhotoTransViewState()
    object Idle : PhotoTransViewState()
    object Empty : PhotoTransViewState()
}
