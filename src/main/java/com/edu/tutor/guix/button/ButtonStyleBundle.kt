/*
 * Holds a fresh ButtonColorSpec and ButtonLayoutParams together; ButtonThemes2 fills both per
 * style.
 */
package com.edu.tutor.guix.button

/**
 * Tutor按钮样式组合
 */
class ButtonStyleBundle {

    val colors = ButtonColorSpec()
    val sizes = ButtonLayoutParams()
}
