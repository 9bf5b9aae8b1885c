/*
 * Vertical linear layout that never scrolls vertically, so any vertical scrolling must come from
 * an enclosing view.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLayoutManager(context: android.content.Context?) :
    LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
