/*
 * Makes a frame layout square, taking the side length from the measured width.
 */
package com.ixlaren.photo.album.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val squareWidth = getDefaultSize(0, widthMeasureSpec)
        val squareHeight = getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(squareWidth, squareHeight)
        // The measured height set above is not kept: both axes get the width as an EXACTLY spec,
        // so a 300 by 500 slot leaves the view and its children at 300 by 300.
        val size = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        super.onMeasure(size, size)
    }
}
