/*
 * Holds a native document scan's output: corner points, edge and corner flags, and optional
 * extras.
 */
package com.renvenia.m.lib.camera.scanner

import android.graphics.Bitmap
import android.graphics.PointF

/**
 * The offset and debug bitmaps may be null; offsetPoints returns a copy with the points shifted.
 */
data class ScanResult(
    val points: List<PointF>,
    val supplementaryEdges: List<Boolean>,
    val cornerHide: List<Boolean>,
    val xyzOffset: Triple<Double, Double, Double>?,
    val debugBitmaps: List<Bitmap>?
)
