/*
 * Builds a bottom-sheet dialog whose caller content replaces a placeholder inside a wrapper view,
 * finalView, which becomes the real content view. heightRatio chooses between filling the
 * container and keeping the content's own measured height. finalView must be assigned before
 * setContentView or show, since both read it. show then configures the sheet to open fully
 * expanded, sizes the wrapper from the usable screen height and paints a layered window background
 * before calling the platform show.
 */
package com.edu.tutor.guix.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

open class HalfScreenDialog protected constructor(context: Context) : BottomSheetDialog(context) {
    private lateinit var finalView: View
    /**
     * Share of the usable screen height, that is, screen height minus status bar, given to
     * finalView; only values in (0, 1] resize it.
     */
    private var heightRatio = 0f
    @JvmField
    var expanded: Boolean = false

    override fun show() {
        // Without the sheet container the method returns before super.show, so the dialog stays
        // hidden.
        val parent = findViewById<ViewGroup>(R.id.rw) ?: return
        val behavior = BottomSheetBehavior.from<View>(parent)
        // Skipping the collapsed state makes the sheet go straight between expanded and hidden.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = hideableEnabled
        behavior.isDraggable = hideableEnabled
        this.behavior = behavior
        val window = this.window
        if (window != null) {
            window.findViewById<View>(R.id.rw).setBackgroundColor(
                ColorResolver.resolveColor(R.color.ui_color_transparent)
            )
        }
        if (heightRatio > 0f && heightRatio <= 1f) {
            // Example: a 2000 px screen with a 100 px status bar and a ratio of 0.5 gives 950 px.
            finalView.setHeight(((ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context)) *
                    heightRatio).toInt())
        }
        // Holds when the wrapper's fixed height reaches the usable height, as with a ratio of 1;
        // then it gets 8 dp vertical padding and the container turns opaque.
        if (ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context) <= finalView.layoutParams.height) {
            val rootView = finalView.findViewById<RelativeLayout>(R.id.mn)
            rootView.setPaddings(top = UiUtils.dpToPx(8f), bottom = UiUtils.dpToPx(8f))
            findViewById<View>(R.id.rw)?.setBackgroundColor(
                ColorResolver.resolveColor(
                    R.color.Bgcolor_reverse_color
                )
            )
        }
        // expanded controls whether the view aav is visible.
        if (expanded) findViewById<View?>(R.id.aav)?.show() else findViewById<View>(R.id.aav)?.hide()
        applyWindowBackground(this)


        super.show()
    }

    private fun applyWindowBackground(dialog: Dialog) {
        dialog.window?.let { window ->
            //获取屏幕高度
            val displayMetrics = DisplayMetrics()
            // Only the display height is used, to offset the second layer.
            window.windowManager.defaultDisplay.getMetrics(displayMetrics)

            //将第一层颜色改为透明
            val topLayer = GradientDrawable()

            //设置窗口背景第二层颜色
            val bottomLayer = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
            }

            //添加两层背景
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(topLayer, bottomLayer))

            //调整第二层背景高度
            layerDrawable.setLayerInsetTop(1, displayMetrics.heightPixels)

            window.setBackgroundDrawable(layerDrawable)
        }
    }

    override fun setContentView(layoutResID: Int) {
        // Inflates without a parent, keeps the result in contentView, then goes through the View
        // overload to be placed into the wrapper.
        contentView = View.inflate(context, layoutResID, null)
        contentView?.let { setContentView(it) }
    }

    override fun setContentView(innerView: View) {
        val placeholder = finalView.findViewById<View>(R.id.al_)
        val container = placeholder.parent as ViewGroup
        // Reusing the placeholder's index keeps the new view in its position among its siblings.
        val placeholderIndex = container.indexOfChild(placeholder)
        container.removeView(placeholder)
        // The default ratio of 0 also falls in this range, so the content fills the container
        // unless the ratio is set outside [0, 1].
        if (heightRatio in 0.0..1.0) {
            container.addView(
                    innerView,
                    placeholderIndex,
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT))
        } else {
            // Zero measure specs are UNSPECIFIED, so the view reports its natural height, which is
            // then fixed in its layout params.
            innerView.measure(0, 0)
            container.addView(
                    innerView,
                    placeholderIndex,
                    LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, innerView.measuredHeight))
        }
        // The wrapper, not the caller's view, becomes the dialog content.
        super.setContentView(finalView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        if (window != null) {
            // Stretches the dialog window to the full screen in both directions after it is
            // created.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private var behavior: BottomSheetBehavior<View>? = null
    private var hideableEnabled = false
    @JvmField
    var contentView: View? = null

}
