/*
 * Size limits that default to Int.MAX_VALUE, plus a stroke width that defaults to zero.
 */
package com.edu.tutor.guix.button

/**
 * 按钮的描边宽度与颜色值
 */
class ButtonLayoutParams {

    /**
     * minWidth is a val, so it stays Int.MAX_VALUE even though the other fields are reassigned.
     */
    val minWidth = Int.MAX_VALUE
    var minHeight = Int.MAX_VALUE
    var maxWidth = Int.MAX_VALUE
    var maxHeight = Int.MAX_VALUE
    var strokeWidth = 0f
}
