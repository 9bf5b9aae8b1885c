/*
 * Holds an empty Space view of a fixed width and height in pixels, both defaulting to 0, for gaps
 * in a list.
 */
package com.bytedance.edu.tutor.view.recyclerview

import android.content.Context
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView

class SpaceViewHolder(context: Context, width: Int = 0, height: Int = 0) :
  RecyclerView.ViewHolder(Space(context).apply {
    layoutParams = ViewGroup.LayoutParams(width, height)
  })
