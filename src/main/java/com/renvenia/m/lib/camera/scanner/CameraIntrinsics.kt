package com.renvenia.m.lib.camera.scanner

/**
 * A data class to hold camera intrinsic parameters.
 *
 * @property fx Focal length in x pixels.
 * @property fy Focal length in y pixels.
 * @property cx X-coordinate of the principal point.
 * @property cy Y-coordinate of the principal point.
 * @property cornerHidingDelta Adjustment passed to the native corner-hiding detection.
 */
data class CameraIntrinsics(
    val fx: Double,
    val fy: Double,
    val cx: Double,
    val cy: Double,
    val cornerHidingDelta: Int = 0
)
