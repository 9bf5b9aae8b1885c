/*
 * View holder that measures one TextView in its item, returning the view's layout height plus its
 * top margin.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

class PhotoTransKotlinViewHolder(itemView: View): KotlinViewHolder(itemView) {
    private val viewCache = mutableMapOf<Int, View>()

    //返回textview的高度加上topmargin
    fun getTextHeightWithMargin(): Int {
        // Stays 0 when the item has no TextView with this id.
        var resultHeight = 0
        itemView.findViewById<TextView>(R.id.o_)?.let {
            // Example: a height of 40 with a top margin of 8 gives 48; with no layout params, the
            // result is 32dp with a 0 margin.
            val h = it.layoutParams?.height ?: 32.dpToPx()
            val marginTop = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            resultHeight = h + marginTop
        }
        return resultHeight
    }
}
