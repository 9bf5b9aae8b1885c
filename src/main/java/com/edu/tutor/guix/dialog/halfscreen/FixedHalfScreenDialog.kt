/*
 * Shows a bottom-gravity sheet whose height is either a fixed fraction of the screen height or the
 * measured height of its content. setContentView replaces the placeholder R.id.al_ in the base
 * contentView with the caller's view. The view fills the slot when ratio is in 0..1; otherwise the
 * slot takes the view's measured height, with the width optionally capped at the screen width.
 * onCreate hides R.id.top, toggles R.id.aav and the title, measures contentView and sets the
 * window size. It also links the R.id.n7 swipe callback to dismissAction and may change the soft
 * input mode. The public flags are read in onCreate, so they must be set before the dialog is
 * first shown.
 */
package com.edu.tutor.guix.dialog.halfscreen

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show

/**
 * The default ratio of -1 lies outside 0..1, so the height then follows the measured content.
 */
class FixedHalfScreenDialog(
    context: Context,
    private val ratio: Float = -1f,
    private val matchScreenWidth: Boolean = false
) : BaseHalfScreenDialog(context) {

    /**
     * Only an explicit true changes the soft input mode; null and false keep the window default.
     */
    var adjustSoftInput: Boolean? = null

    var titleVisible: Boolean = true

    /** Off, a swipe down no longer closes the sheet. */
    var dragEnabled: Boolean = true

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        peekHeight = ScreenUtils.getScreenHeight(ownerActivity ?: context)
        state = ScreenUtils.getStatusBarHeight(ownerActivity ?: context)

        findViewById<ImageView>(R.id.top)?.hide()
        if (cancelableOnTouchOutside) {
            findViewById<View>(R.id.aav)?.show()
        } else {
            findViewById<View>(R.id.aav)?.hide()
        }

        // 设置contentView，手动计算大小
        val widthSpec = if (matchScreenWidth) {
            View.MeasureSpec.makeMeasureSpec(
                ScreenUtils.getScreenWidth(ownerActivity ?: context),
                View.MeasureSpec.AT_MOST
            )
        } else 0
        contentView.measure(widthSpec, 0)

        // Example: a 2000px screen and a ratio of 0.5 give a 1000px window and contentView.
        if (ratio in 0.0..1.0) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (peekHeight * ratio).toInt())
            contentView.setHeight((peekHeight * ratio).toInt())
        } else {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                contentView.measuredHeight,
            )
        }
        window?.setGravity(Gravity.BOTTOM)

        if (!titleVisible) {
            contentView.findViewById<View>(R.id.head_title).hide()
        }

        contentView.findViewById<SwipeMaskLayout>(R.id.n7).setCallback {
            // Swipe dismissal needs both the base animated flag and dragEnabled.
            if (animated && dragEnabled) {
                dismissAction?.invoke()
            }
        }
        if (adjustSoftInput == true) {
            window?.attributes?.softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        }
    }

    /** Runs [listener] when the sheet's action row (R.id.rl_action) is clicked. */
    fun setConfirmClickListener(listener: () -> Unit) {
        contentView.findViewById<View>(R.id.rl_action)?.setOnClickListener { listener() }
    }

    override fun setContentView(layoutResId: Int) {
        anchorView = View.inflate(context, layoutResId, null)
        anchorView?.let { setContentView(it) }
    }

    override fun setContentView(view: View) {
        anchorView = view
        val placeholder = contentView.findViewById<View>(R.id.al_)
        val anchorParent = (placeholder.parent) as ViewGroup
        val anchorIndex = anchorParent.indexOfChild(placeholder)
        anchorParent.removeView(placeholder)
        // Mirrors onCreate: with a valid ratio the view fills the fixed height; otherwise its
        // measured height sets the slot size.
        if (ratio in 0.0..1.0) {
            anchorParent.addView(
                view,
                anchorIndex,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } else {
            val widthSpec = if (matchScreenWidth) {
                View.MeasureSpec.makeMeasureSpec(
                    ScreenUtils.getScreenWidth(ownerActivity ?: context),
                    View.MeasureSpec.AT_MOST
                )
            } else 0
            view.measure(widthSpec, 0)
            anchorParent.addView(
                view,
                anchorIndex,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    view.measuredHeight
                )
            )
        }
        super.setContentView(contentView)
    }
}
