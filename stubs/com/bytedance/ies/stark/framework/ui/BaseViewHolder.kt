// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui): the tools' list holder, the list library's caching holder plus setting an image drawable.
package com.bytedance.ies.stark.framework.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

open class BaseViewHolder(view: View) : com.chad.library.adapter.base.BaseViewHolder(view) {
    fun setImageDrawable(viewId: Int, drawable: Drawable?): BaseViewHolder {
        getView<ImageView>(viewId).setImageDrawable(drawable)
        return this
    }
}
