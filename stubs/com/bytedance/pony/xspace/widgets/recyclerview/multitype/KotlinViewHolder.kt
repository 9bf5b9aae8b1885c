// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): a holder over its item view.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class KotlinViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    val context: Context get() = containerView.context
}
