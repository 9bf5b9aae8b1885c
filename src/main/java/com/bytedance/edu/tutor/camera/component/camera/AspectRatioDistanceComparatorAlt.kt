/*
 * Ranks camera sizes by the distance between the target ratio and each size's long-to-short side
 * ratio, nearest first, whatever the orientation.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.VESize
import java.util.Comparator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AspectRatioDistanceComparatorAlt(private val targetRatio: Float) : Comparator<VESize> {
    override fun compare(a: VESize, b: VESize): Int {
        // 1080x1920 and 1920x1080 both give a ratio of about 1.78, so they rank alike.
        val dA = abs(targetRatio - max(a.width, a.height).toFloat() / min(a.width, a.height))
        val dB = abs(targetRatio - max(b.width, b.height).toFloat() / min(b.width, b.height))
        return dA.compareTo(dB)
    }
}
