/*
 * Holds the normal, pressed and disabled colors of a button; all three start from the same
 * resolved color resource and can be reassigned.
 */
package com.edu.tutor.guix.button

import com.edu.tutor.guix.style.ColorResolver

/***
 * desc:  颜色属性
 */
class ButtonColorSet {
    //三种状态默认使用同一个颜色资源
    var normalColor: Int = ColorResolver.instance.resolveColor(2131099665)
    var pressedColor: Int = ColorResolver.instance.resolveColor(2131099665)
    var disabledColor: Int = ColorResolver.instance.resolveColor(2131099665)
}
