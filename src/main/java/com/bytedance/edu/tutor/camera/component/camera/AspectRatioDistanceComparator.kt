/*
 * Orders camera sizes by how far their long-side over short-side ratio lies from the target ratio,
 * closest first.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.VESize
import java.util.Comparator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AspectRatioDistanceComparator(private val targetRatio: Float) : Comparator<VESize> {
    override fun compare(a: VESize, b: VESize): Int {
        // Example: target 1.5 puts 1920x1080 (distance about 0.28) before 800x800 (distance 0.5).
        val distanceA = abs(targetRatio - max(a.width, a.height).toFloat() / min(a.width, a.height)).compareTo(
            abs(targetRatio - max(b.width, b.height).toFloat() / min(b.width, b.height))
        )
        return distanceA
    }
}
