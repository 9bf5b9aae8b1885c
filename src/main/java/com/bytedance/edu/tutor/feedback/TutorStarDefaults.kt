/*
 * Holds a mutable, JVM-visible default star size, computed once as 32.dpToPx().
 */
package com.bytedance.edu.tutor.feedback

import com.edu.tutor.guix.style.dpToPx

object TutorStarDefaults {
    @JvmField
    var defaultSize: Int = 32.dpToPx()
}
