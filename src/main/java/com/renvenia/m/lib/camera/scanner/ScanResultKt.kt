package com.renvenia.m.lib.camera.scanner

import android.graphics.Point
import android.graphics.PointF

/**
 * Checks whether the scan result has no supplementary edges and no hidden corners.
 *
 * @return True if no supplementary edge is flagged and no corner is hidden, false otherwise.
 */
fun ScanResult.hasNoEdgesOrHiddenCorners(): Boolean {
    // The 'none' function returns true if no elements match the predicate.
    return this.supplementaryEdges.none { it } && this.cornerHide.none { it }
}

/**
 * Creates a new ScanResult with points adjusted by an offset.
 *
 * @param offset The Point object containing the x and y offsets.
 * @return A new ScanResult with adjusted points.
 */
fun ScanResult.offsetPoints(offset: Point): ScanResult {
    // Subtracts the offset from each point, so (120, 80) with offset (100, 50) becomes (20, 30).
    val adjustedPoints = this.points.map { point ->
        PointF(point.x - offset.x, point.y - offset.y)
    }
    // Only points change; the other fields are reused and the receiver is left unmodified.
    return this.copy(points = adjustedPoints)
}
