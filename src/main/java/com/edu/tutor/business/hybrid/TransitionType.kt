/*
 * Maps each transition animation kind to the string code it carries.
 */
package com.edu.tutor.business.hybrid

enum class TransitionType(val value: String) {
    DEFAULT("0"),//默认的过场动画
    SLIDE_BOTTOM_IN_OUT("1"), //从底部滑入，向底部滑出
}
