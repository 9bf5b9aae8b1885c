/*
 * Rotates a ScanResult's geometry by a multiple of 90 degrees. The outline points are mapped into
 * the rotated image frame and then shifted in order. supplementaryEdges and cornerHide get the
 * same shift when they hold exactly four entries. isXyzOffsetWithinLimit separately checks the
 * three-axis offset against ScanThresholds.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.graphics.PointF
import com.renvenia.m.lib.camera.scanner.ScanResult
import kotlin.math.abs

/**
 * 将扫码得到的 [ScanResult] 按照 [degrees] 进行旋转
 *
 * @param width  图像宽度
 * @param height 图像高度
 * @return 旋转并转换后的 ScanResult
 */
fun ScanResult.rotateScanResult(degrees: Int, width: Int, height: Int): ScanResult {
    // Normalizes any int, negatives included, into 0..359: -90 gives 270 and 450 gives 90. Angles
    // other than 0, 90, 180 or 270 reach the else branches and leave the points and lists
    // unchanged.
    val rot = (degrees % 360 + 360) % 360
    if (rot == 0) return this

    val rotatedPoints = rotatePoints(points, rot, width, height)

    val rotatedSuppEdges = rotateCornerList(supplementaryEdges, rot, needConvert = true)
    val rotatedCornerHide = rotateCornerList(cornerHide, rot)

    return copy(
        points = rotatedPoints,
        supplementaryEdges = rotatedSuppEdges,
        cornerHide = rotatedCornerHide
    )
}

// 以图像中心为原点旋转各点，旋转后宽高互换
private fun rotatePoints(points: List<PointF>, deg: Int, w: Int, h: Int): List<PointF> {
    val cx = w / 2f
    val cy = h / 2f
    val mutable = points.map { p ->
        val dx = p.x - cx
        val dy = p.y - cy
        when (deg) {
            // For w=100, h=50, the point (10, 20) has dx=-40 and dy=-5. At 90 it becomes (20, 90),
            // that is (y, w - x); at 180 (90, 30); at 270 (30, 10), that is (h - y, x).
            90 -> PointF(dy + cy, cx - dx)
            180 -> PointF(cx - dx, cy - dy)
            270 -> PointF(cy - dy, dx + cx)
            else -> p
        }
    }
    // 需要根据顺逆时针旋转，改变 points点序 顺序
    // Lists with fewer than four points are returned without reordering.
    if (mutable.size < 4) return mutable
    // Each quarter turn shifts the order by one; with more than four points, only the first four
    // are kept.
    return when (deg) {
        // Indexing assumes at least four points; shorter lists are returned above.
        90 -> listOf(mutable[1], mutable[2], mutable[3], mutable[0])
        180 -> listOf(mutable[2], mutable[3], mutable[0], mutable[1])
        270 -> listOf(mutable[3], mutable[0], mutable[1], mutable[2])
        else -> mutable
    }
}

private fun <T> rotateCornerList(
    list: List<T>, deg: Int, needConvert: Boolean = false,
): List<T> {
    if (list.size != 4) return list
    val rotateList = when (deg) {
        //! 左上->右上
        90 -> listOf(list[1], list[2], list[3], list[0])
        //! 左上->右下
        180 -> listOf(list[2], list[3], list[0], list[1])
        //! 左上->左下
        270 -> listOf(list[3], list[0], list[1], list[2])
        else -> list
    }
    return rotateList
}

// 三个方向的偏移是否都在阈值之内，无偏移数据时返回 false
fun ScanResult.isXyzOffsetWithinLimit(): Boolean {
    val offset = xyzOffset ?: return false
    val (xOffset, yOffset, zOffset) = offset
    // Bounds are inclusive; x pairs with pitch, y with yaw and z with roll.
    return (abs(xOffset) <= ScanThresholds.pitchThreshold) &&
            (abs(yOffset) <= ScanThresholds.yawThreshold) &&
            (abs(zOffset) <= ScanThresholds.rollThreshold)
}
