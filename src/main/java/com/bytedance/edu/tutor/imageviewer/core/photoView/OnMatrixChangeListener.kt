package com.bytedance.edu.tutor.imageviewer.core.photoView

import android.graphics.Matrix
import android.graphics.RectF

/** Told where the picture now lies in the view and the matrix that put it there. */
interface OnMatrixChangeListener {
    fun onMatrixChanged(rect: RectF, matrix: Matrix)

    fun onRectChanged(rect: RectF)
}
