/*
 * Names each feedback label click, with a Cancel_ variant for deselecting that label.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

enum class ClickType {
    Better,
    Cancel_Better,
    Almost,
    Cancel_Almost,
    Worse,
    Cancel_Worse
}
