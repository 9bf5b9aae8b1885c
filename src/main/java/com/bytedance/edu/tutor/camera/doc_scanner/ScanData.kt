/*
 * Holds an optional scan result with the image size, and derives the document's center and its
 * display and obstruction states from that result.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.graphics.PointF
import com.renvenia.m.lib.camera.scanner.ScanResult
import com.renvenia.m.lib.camera.scanner.hasNoEdgesOrHiddenCorners

/**
 * 扫描数据容器
 */
data class ScanData(
    val result: ScanResult?,
    val imageWidth: Int,
    val imageHeight: Int
) {
    /** 获取文档中心点 */
    fun docCenter(): PointF? {
        // A missing result or point list gives null instead of a center.
        val pts = result?.points ?: return null
        if (pts.size != 4) return null
        // The center is the mean of the four corners, so x values 0, 10, 10, 0 give 5.
        val cx = (pts[0].x + pts[1].x + pts[2].x + pts[3].x) / 4f
        val cy = (pts[0].y + pts[1].y + pts[2].y + pts[3].y) / 4f
        return PointF(cx, cy)
    }

    /** 是否完整显示 */
    fun isFullDisplay(): Boolean = result?.hasNoEdgesOrHiddenCorners() ?: false

    /** 边缘状态信息，无数据时为 "null" */
    fun getEdgeObstructStatus(): String = result?.supplementaryEdges?.map { if (it) 1 else 0 }.toString()

    /** 角点遮挡状态信息，无数据时为 "null" */
    fun getCornerObstructStatus(): String = result?.cornerHide?.map { if (it) 1 else 0 }.toString()
}
