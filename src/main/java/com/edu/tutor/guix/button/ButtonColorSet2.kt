/*
 * Holds text, background and border colors, each resolved from R.color.k_w until a caller
 * reassigns it.
 */
package com.edu.tutor.guix.button

import com.edu.tutor.guix.style.ColorResolver

/**
 * Tutor按钮颜色
 */
class ButtonColorSet2 {

    var textColor = ColorResolver.resolveColor(R.color.k_w)
    var backgroundColor = ColorResolver.resolveColor(R.color.k_w)
    var borderColor = ColorResolver.resolveColor(R.color.k_w)
}
