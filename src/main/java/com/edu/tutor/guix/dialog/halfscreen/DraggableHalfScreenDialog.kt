/*
 * Shows a bottom-gravity sheet whose window spans the full screen height, then shifts the content
 * down with translationY so that only part of it shows at first. setContentView swaps the caller's
 * view into the slot of the placeholder R.id.al_ inside the base contentView. The view fills the
 * slot when heightRatio is within 0..1; otherwise the slot takes the view's measured height.
 * onCreate sizes the window and works out peekRatio, either from heightRatio or from the measured
 * anchor plus a header allowance. It also pads the bottom by the status bar height and links the
 * R.id.n7 swipe layout to dismissAction. The fallback ratio reads anchorView's measured height, so
 * the content view should be set before the dialog is first created.
 */
package com.edu.tutor.guix.dialog.halfscreen

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.UiUtils

class DraggableHalfScreenDialog protected constructor(context: Context) : BaseHalfScreenDialog(context, 0f) {
    /**
     * Never reassigned in this class, so it stays 0f; that value lies in 0..1, so setContentView
     * takes the fill branch and onCreate sets peekRatio to 0.
     */
    private var heightRatio = 0f

    private var widthRatio = 0f

    /**
     * Fraction of peekHeight meant to stay visible; the content is shifted down by peekHeight * (1
     * - peekRatio) before clamping.
     */
    private var peekRatio = 0F

    private var animator: ValueAnimator? = null

    var useAnimator = false

    /** 是否显示顶部区域，显示时其高度计入展开比例 */
    private var showHeader = false

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        peekHeight = ScreenUtils.getScreenHeight(ownerActivity ?: context)
        state = ScreenUtils.getStatusBarHeight(ownerActivity ?: context)
        widthRatio = UiUtils.dpToPxFloat(320) / peekHeight
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight)
        window?.setGravity(Gravity.BOTTOM)

        contentView.setHeight(peekHeight)

        peekRatio = if (heightRatio in 0.0..1.0) {
            heightRatio
        } else {
            // Measure spec 0 is UNSPECIFIED, which gives natural heights. Example with the header
            // off at density 3: 24dp is 72px, the anchor is 600px and the screen is 2000px, so
            // peekRatio = 672 / 2000 = 0.336.
            contentView.measure(0, 0)
            val headerHeight =
                    if (showHeader) UiUtils.dpToPxFloat(56) else 0F + UiUtils.dpToPxFloat(24)
            (headerHeight + (anchorView?.measuredHeight ?: 0)) / peekHeight
        }

        contentView.setPaddings(0, 0, 0, state)
        if (showHeader) findViewById<View>(R.id.aav)?.show() else findViewById<View>(R.id.aav)?.hide()
        contentView.findViewById<View>(R.id.n7).setOnTouchListener(touchListener)
        setContentTranslation(peekHeight * (1 - peekRatio))
        contentView.findViewById<SwipeMaskLayout>(R.id.n7).setCallback {
            if (animated) {
                dismissAction?.invoke()
            }
        }
    }

    private var touchListener: View.OnTouchListener? = null


    /**
     * The offset is clamped to the status bar height, so 2000 * (1 - 0.336) = 1328 becomes 80 when
     * state is 80.
     */
    private fun setContentTranslation(offset: Float) {
        contentView.translationY = offset.coerceAtMost(state.toFloat())
    }

    override fun dismiss() {
        if (useAnimator) {
            animator?.cancel()
            animator = null
        }

        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        anchorView = null
        touchListener = null
        super.onDetachedFromWindow()
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)

        if (cancel) {
            delegate.findViewById<ViewGroup>(android.R.id.content)?.setClickListener {
                dismiss()
            }
        }
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        anchorView = View.inflate(context, layoutResId, null)
        anchorView?.let { setContentView(it) }
    }

    /**
     * The caller's view takes the placeholder's index, so sibling order inside the wrapper is
     * kept.
     */
    override fun setContentView(view: View) {
        anchorView = view
        val placeholder = contentView.findViewById<View>(R.id.al_)
        val anchorParent = (placeholder.parent) as ViewGroup
        val anchorIndex = anchorParent.indexOfChild(placeholder)
        anchorParent.removeView(placeholder)
        if (heightRatio in 0.0..1.0) {
            anchorParent.addView(
                view,
                anchorIndex,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } else {
            view.measure(0, 0)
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

    companion object
}
