/*
 * A floating view that inflates the given layout, or a default one, into itself and lets callers
 * change the image of its icon ImageView.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.widget.ImageView
import com.brisabex.hippo.R

class DefaultFloatingView @JvmOverloads constructor(context: Context, layoutId: Int = 2131624600) :
    StarkFloatingView(context, null) {
    private val mIcon: ImageView
    fun setIconImage(resId: Int) {
        mIcon.setImageResource(resId)
    }

    init {
        inflate(context, layoutId, this)
        mIcon = findViewById(R.id.yz)
    }
}
