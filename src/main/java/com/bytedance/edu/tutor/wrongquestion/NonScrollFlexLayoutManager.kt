/*
 * Lays out RecyclerView items left to right in rows that wrap, and turns off vertical scrolling so
 * the list never scrolls itself.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class NonScrollFlexLayoutManager(context: Context) :
    FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
