/*
 * Frame layout that inflates a badge layout into itself and shows a count capped at "99+".
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.login.R

class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    init {
        // Inflating with this as parent attaches the layout, so setCount can later find badgeText.
        LayoutInflater.from(context).inflate(R.layout.badge_view_layout, this)
    }

    fun setCount(count: Int?) {
        val view = findViewById<TextView>(R.id.badgeText)
        // A null count shows 0, and anything above 99 shows "99+". For example, 100 gives "99+"
        // while 99 gives "99".
        view?.text = if ((count ?: 0) > 99) "99+" else (count ?: 0).toString()
    }
}
