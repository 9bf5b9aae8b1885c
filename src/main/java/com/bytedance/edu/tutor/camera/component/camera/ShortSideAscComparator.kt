/*
 * Sorts camera sizes by their shorter side, smallest first, so 1280x720 precedes 1920x1080 because
 * 720 < 1080.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.VESize
import java.util.Comparator
import kotlin.math.min

class ShortSideAscComparator : Comparator<VESize> {
    override fun compare(a: VESize, b: VESize): Int {
        return min(a.width, a.height).compareTo(min(b.width, b.height))
    }
}
