// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui): the tools' page title bar, a back image on the left and the title text.
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val leftImage = ImageView(context)
    val titleView = TextView(context)
    private var actionTextColor = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(leftImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        titleView.textSize = 17f
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(resId: Int) = titleView.setText(resId)

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    fun setActionTextColor(color: Int) {
        actionTextColor = color
    }

    fun setLeftImageResource(resId: Int) = leftImage.setImageResource(resId)

    fun setLeftClickListener(listener: View.OnClickListener?) = leftImage.setOnClickListener(listener)
}
