/*
 * Sorts camera sizes by their shorter side, largest first, by comparing the negated short sides,
 * so 1920x1080 precedes 1280x720.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.VESize
import java.util.Comparator
import kotlin.math.min

class ShortSideDescComparator : Comparator<VESize> {
    override fun compare(a: VESize, b: VESize): Int {
        return (-min(a.width, a.height)).compareTo(-min(b.width, b.height))
    }
}
