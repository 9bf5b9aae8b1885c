/*
 * A title bar holding a text title with a trailing drawable and a side icon, inflated from a
 * layout into this view. applyTitleStyle sets colours, drawables, icon size and text size
 * according to the dark, banner and new-layout flags, and it can also set the status bar
 * appearance. Taps on the title or its container go to one callback, taps on the icon go to
 * another, and each tap is logged. The child views are nullable, so every call silently does
 * nothing for a child the layout lacks.
 */
package com.jalmeria.study.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.toPx

class StudyFragmentTopTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tag: String = "StudyFragmentTopTitleView"

    private var topContainer: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null

    init {
        // attachToRoot is true, so the returned view is this container and the lookups search its
        // inflated children.
        val view = LayoutInflater.from(context).inflate(2131624660, this, true)
        topContainer = view.findViewById(R.id.clTop)
        titleView = view.findViewById(R.id.tvTitle)
        iconView = view.findViewById(R.id.ivIcon)
    }

    /**
     * Both theme branches assign the drawable, and that is what makes the later
     * setCompoundDrawables call valid for a val.
     */
    fun applyTitleStyle(isHasTopBanner: Boolean, activity: Activity?, isDark: Boolean, needSetStatusBarColor: Boolean, isNewLayout: Boolean){
        TutorLogger.debug(tag, "setTitleStyle isHasTopBanner=$isHasTopBanner isDark=$isDark isNewLayout=$isNewLayout")
        val drawable: Drawable
        // setCompoundDrawables draws with the drawable's existing bounds, so each branch sets a
        // 14dp square first.
        val size = 14
        if (isDark) {
            // isNewLayout matters only in dark mode; in light mode the same root colour is used
            // either way.
            if(isNewLayout){
                setBackgroundColor(ColorResolver.resolveColor(2131100314))
                topContainer?.setBackgroundColor(ColorResolver.resolveColor(2131100314))
            }else{
                setBackgroundColor(ColorResolver.resolveColor(2131099851))
                topContainer?.setBackgroundColor(ColorResolver.resolveColor(2131099851))
            }
            titleView?.setTextColor(ColorResolver.resolveColor(2131099733))
            drawable = ScreenUtils.getDrawable(AppContext.context(), 2131232538)
            drawable.setBounds(0,0, size.toPx(), size.toPx())
            iconView?.setImageResource(2131231272)
        }else{
            setBackgroundColor(ColorResolver.resolveColor(2131100314))
            // In light mode the container gets a drawable resource, not a flat colour.
            topContainer?.setBackgroundResource(2131231625)
            titleView?.setTextColor(ColorResolver.resolveColor(2131099665))
            drawable = ScreenUtils.getDrawable(AppContext.context(), 2131232539)
            drawable.setBounds(0,0, size.toPx(), size.toPx())
            iconView?.setImageResource(2131231273)
        }

        // The banner flag picks both the icon's dimension resource and the text size: 13sp with a
        // banner, 15sp without.
        if (isHasTopBanner) {
            val layoutParams = iconView?.layoutParams?.apply {
                width = context.resources.getDimensionPixelSize(2131165511)
                height = context.resources.getDimensionPixelSize(2131165511)
            }
            // Reassigning the params is what makes the view lay itself out again; changing the
            // fields alone would not. If iconView is null, nothing changes.
            iconView?.layoutParams = layoutParams
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        } else {
            val layoutParams = iconView?.layoutParams?.apply {
                width = context.resources.getDimensionPixelSize(2131165533)
                height = context.resources.getDimensionPixelSize(2131165533)
            }
            iconView?.layoutParams = layoutParams
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        if(needSetStatusBarColor){
            // Asks for a light status bar when not dark; this is skipped when activity is null,
            // even if the flag is set.
            activity?.let { StatusBarHelper.setStatusBarLight(it, !isDark) }
        }

        // The drawable sits at the end of the text; the other three slots are cleared.
        titleView?.setCompoundDrawables(null, null, drawable, null)
    }

    fun setTextTitle(textTitle: String) {
        TutorLogger.debug(tag, "setTextTitle $textTitle")
        titleView?.text = textTitle
    }

    fun getTextTitle(): String {
        // If titleView is null, this returns the string "null".
        return titleView?.text.toString()
    }

    fun setTitleClickListener(onTitleClick: (View?) -> Unit) {
        // The title and its container forward to the same callback, each passing the view that was
        // tapped.
        titleView?.setClickListener { dispatchTitleClick(onTitleClick, it) }
        topContainer?.setClickListener { dispatchTitleClick(onTitleClick, it) }
    }

    private fun dispatchTitleClick(onClick: (View?) -> Unit, v: View?) {
        TutorLogger.debug(tag, "initTextTitle onClick")
        onClick(v)
    }

    fun setIconClickListener(onViewClick: (View?) -> Unit) {
        iconView?.apply {
            // The touch area is given 12dp converted to pixels.
            scaleTouchArea(12.toPx())
            setClickListener {
                // Inside apply, a bare tag would resolve to the ImageView's own View tag, so the
                // outer class's log tag is named explicitly.
                TutorLogger.debug(this@StudyFragmentTopTitleView.tag, "initTextTitle onClick")
                onViewClick(it)
            }
        }
    }
}
