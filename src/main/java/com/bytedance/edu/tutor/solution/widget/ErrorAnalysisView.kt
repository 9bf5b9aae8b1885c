/*
 * Collapsible panel that inflates item_error_analysis_layout into itself and wires a toggle row to
 * switch between a 200dp-high and a content-high container. Each tap flips expanded, updates the
 * arrow icon and label, then calls applyExpandedState. That method resizes containerLayout, shows
 * or hides shaderLayout, and sets backgroundLayout to wrap its content. Views are found by id once
 * and then served from viewCache.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.async.expandTouchArea
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.dpToPx

class ErrorAnalysisView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Starts false, but init does not call applyExpandedState, so the inflated layout's own
     * heights apply until the first tap or an outside call.
     */
    private var expanded = false
    private var viewCache = mutableMapOf<Int, View>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.item_error_analysis_layout, this)
        setupExpandToggle()
    }

    private fun setupExpandToggle() {

        findCachedViewById<LinearLayout>(R.id.llToggleExpand)?.also {
            it.expandTouchArea(dpToPx(12))
        }
        findCachedViewById<LinearLayout>(R.id.llToggleExpand)?.click {
            // The flip comes first so the icon, label and layout below all use the new state.
            expanded = !expanded
            // 切换展开/收起状态
            findCachedViewById<ImageView>(R.id.ivArrow)?.setImageResource(if (expanded) R.drawable.arrow_up else R.drawable.arrow_down)
            findCachedViewById<TextView>(R.id.tvToggleExpand)?.text = if (expanded) "收起" else "展开全部"
            applyExpandedState(expanded)
        }
    }

    /**
     * Public, but it does not change the expanded field, so a later tap flips from that field's
     * value, not from this argument.
     */
    fun applyExpandedState(expanded: Boolean) {
        // 调整容器的高度
        if (expanded) {
            // 展开状态
            var currentContainerParams=findCachedViewById<FrameLayout>(R.id.containerLayout)?.layoutParams
            // The params are assigned back to the view so the new height is laid out.
            currentContainerParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findCachedViewById<FrameLayout>(R.id.containerLayout)?.layoutParams =currentContainerParams
            findCachedViewById<FrameLayout>(R.id.shaderLayout)?.hide()

        } else {
            // 收起状态，限制高度为200dp
            findCachedViewById<FrameLayout>(R.id.containerLayout)?.setHeight(dpToPx(200))
            // 应用着色器效果
            findCachedViewById<FrameLayout>(R.id.shaderLayout)?.show()
        }

        // Runs in both states so the background re-measures around the container's new height.
        var currentBackgroundParams=findCachedViewById<RelativeLayout>(R.id.backgroundLayout)?.layoutParams
        currentBackgroundParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        findCachedViewById<RelativeLayout>(R.id.backgroundLayout)?.layoutParams =currentBackgroundParams
    }

    override fun onDetachedFromWindow() {
        // Clears every pending callback and message on this handler so none runs after the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun setContainerBg(res: Int) {
        findCachedViewById<RelativeLayout>(R.id.backgroundLayout)?.background = ResourcesCompat.getDrawable(context.resources, res, null)
    }

    /**
     * The result is cast unchecked to T. A missing id yields null and is not cached, so a later
     * call searches again.
     */
    private fun <T : View?> findCachedViewById(resId: Int): T {
        return (viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it })
                as T
    }

    companion object
}
