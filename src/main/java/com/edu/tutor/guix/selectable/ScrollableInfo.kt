/*
 * Holds a Rect together with a RecyclerView that may be absent.
 */
package com.edu.tutor.guix.selectable

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

data class ScrollableInfo(val rect: Rect, val scrollableView: RecyclerView?)
