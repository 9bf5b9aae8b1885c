/*
 * Compares camera sizes by how closely their long-to-short side ratio matches the target, so
 * sorting puts the best match first.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.VESize
import java.util.Comparator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AspectRatioDistanceComparatorSecond(
    private val targetRatio: Float
) : Comparator<VESize> {
    override fun compare(a: VESize, b: VESize): Int {
        val dA = abs(targetRatio - max(a.width, a.height).toFloat() / min(a.width, a.height))
        val dB = abs(targetRatio - max(b.width, b.height).toFloat() / min(b.width, b.height))
        // Equal distances compare as 0, which leaves ties to the caller's sort.
        return dA.compareTo(dB)
    }
}
