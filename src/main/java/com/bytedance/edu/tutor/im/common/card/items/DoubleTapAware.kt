package com.bytedance.edu.tutor.im.common.card.items

/**
 * A card view that reports a double tap; the binder finds it by the tag_double_tap_view tag.
 */
interface DoubleTapAware {
    fun setOnDoubleTapCallback(callback: () -> Unit)
}
