/*
 * A SimpleDraweeView used by AvatarWidget as its static avatar image; its measure and layout
 * overrides only delegate to the parent.
 */
package com.edu.tutor.guix.avatar

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

class StaticFrameView : SimpleDraweeView {

    /**
     * The only constructor requires attrs, as in layout inflation.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
