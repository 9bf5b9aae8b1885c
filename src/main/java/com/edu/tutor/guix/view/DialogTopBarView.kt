package com.edu.tutor.guix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.dp2px

/**
 * 此 View 为 Dialog 的顶部公共样式
 */
class DialogTopBarView : RelativeLayout {

    /**
     * 初始化配置
     */
    init {
        // This runs after the super constructor has applied XML attributes, so any
        // android:background from the layout is overwritten here. Change it with the setters
        // afterwards.
        MethodCollector.i(800)
        LayoutInflater.from(context).inflate(R.layout.guix_dialog_topbar_view, this)
        setTopBarBackground(R.color.guix_dialog_background)
        MethodCollector.o(800)
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        // Delegates to the three-argument constructor, so the init block runs once per instance.
        MethodCollector.i(1293)
        MethodCollector.o(1293)
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    /**
     * 动态修改 Dialog 头部背景色
     * @param color 背景色导入色值文件
     */
    fun setTopBarBackground(@ColorRes color: Int) {
        MethodCollector.i(982)
        this.setBackgroundColor(ScreenUtils.getColor(context, color))
        MethodCollector.o(982)
    }

    /**
     * 动态修改 Dialog 头部背景
     * @param backgroundRes 背景资源
     */
    fun setTopBarBackgroundDrawable(@DrawableRes backgroundRes: Int) {
        MethodCollector.i(1023)
        this.setBackgroundResource(backgroundRes)
        MethodCollector.o(1023)
    }

    /**
     * 动态修改 Dialog 顶部指示条的背景与尺寸
     */
    fun setTopBarState(isHorizontalScroll: Boolean) {
        MethodCollector.i(1080)
        val topIndicate = this@DialogTopBarView.findViewById<View>(R.id.top_indicate)
        if (isHorizontalScroll) {
            topIndicate.setBackgroundResource(R.drawable.guix_aabfda_top_round)
            // The cast requires the indicator's parent to give it margin-carrying params,
            // otherwise it throws ClassCastException.
            val topIndicateLp = topIndicate.layoutParams as ViewGroup.MarginLayoutParams
            // Horizontal style is 8dp tall with 4dp below; the other style is 4dp tall with 8dp
            // below. Indicator plus bottom margin totals 12dp either way.
            topIndicateLp.height = 8.dp2px()
            topIndicateLp.bottomMargin = 4.dp2px()
            // Reassigning the params is what triggers a new layout with the changed sizes.
            topIndicate.layoutParams = topIndicateLp
        } else {
            topIndicate.findViewById<View>(R.id.top_indicate)
                .setBackgroundResource(R.drawable.guix_e8e9eb_top_round)
            val topIndicateLp = topIndicate.layoutParams as ViewGroup.MarginLayoutParams
            topIndicateLp.height = 4.dp2px()
            topIndicateLp.bottomMargin = 8.dp2px()
            topIndicate.layoutParams = topIndicateLp
        }
        MethodCollector.o(1080)
    }

    /**
     * 给头部设置点击事件监听
     * @param listener 点击事件
     */
    fun setTopBarClickListener(listener: View.OnClickListener) {
        MethodCollector.i(1120)
        // The listener is set on the whole bar, not only on the indicator.
        this@DialogTopBarView.setClickListener { v -> listener.onClick(v) }
        MethodCollector.o(1120)
    }
}
