/*
 * Holds a Rect, an optional RecyclerView and a second Rect named rectRv.
 */
package com.edu.tutor.guix.selectable.chat

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

data class ScrollableInfoForChat(val rect: Rect, val scrollableView: RecyclerView?, val rectRv: Rect)
