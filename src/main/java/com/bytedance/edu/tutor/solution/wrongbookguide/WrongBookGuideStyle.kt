/*
 * Names two guide styles, LEGACY and AVATAR; @Keep stops code shrinkers removing or renaming them.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
enum class WrongBookGuideStyle {
    LEGACY,
    AVATAR,
}
