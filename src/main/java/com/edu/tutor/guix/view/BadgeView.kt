package com.edu.tutor.guix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.setPaddings
import com.bytedance.edu.tutor.util.checkMainThread
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.dp2px

class BadgeView : FrameLayout {

    private val badgeText: TextView?

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        MethodCollector.i(1324)
        MethodCollector.o(1324)
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        MethodCollector.i(835)
        LayoutInflater.from(context).inflate(R.layout.badgeview_layout, this)
        badgeText = findViewById(R.id.badgeTextView)
        MethodCollector.o(835)
    }

    fun showCount(unReadNum: Int) {
        MethodCollector.i(988)
        // Background and min width are reapplied on every call because showDot swaps them for the
        // dot style.
        badgeText?.minWidth = 18.dp2px()
        badgeText?.setBackgroundResource(R.drawable.badge_count_bg)
        val padding = 5.dp2px()
        // Counts above 99 are capped: 150 shows "99+" on a badge 18dp tall whose width follows the
        // text.
        if (unReadNum > 99) {
            /**
             * 显示99+
             */
            badgeText?.run {
                text = "99+"
                updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = 18.dp2px()
                }
                setPaddings(padding, 0, padding, 0)
            }
        } else if (unReadNum > 9) {
            /**
             * 显示数值，有padding
             */
            badgeText?.run {
                // Covers 10 to 99; the text sets the width.
                text = "$unReadNum"
                updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = 18.dp2px()
                }
                setPaddings(padding, 0, padding, 0)
            }
        } else {
            /**
             * 显示数值，仅左侧有0.5dp的padding
             */
            badgeText?.run {
                // Covers 1 to 9, and also zero or negative values when called directly, which show
                // as plain numbers in the fixed 18dp box.
                text = "$unReadNum"
                updateLayoutParams {
                    width = 18.dp2px()
                    height = 18.dp2px()
                }
                setPaddings(0.5.dp2px(), 0, 0, 0)
            }
        }
        MethodCollector.o(988)
    }

    fun showDot() {
        MethodCollector.i(1020)
        badgeText?.run {
            minWidth = 8.dp2px()
            setBackgroundResource(R.drawable.red_dot_bg)
            // Text and padding are cleared so a dot shown after a count keeps no digits or offset.
            text = ""
            updateLayoutParams {
                width = 8.dp2px()
                height = 8.dp2px()
            }
            setPaddings(0, 0, 0, 0)
        }
        MethodCollector.o(1020)
    }

    override fun setVisibility(visibility: Int) {
        MethodCollector.i(1118)
        super.setVisibility(visibility)
        MethodCollector.o(1118)
    }

    /**
     * 设置未读数量
     * @param unReadNum >0显示未读数量；<0显示红点；=0不做处理
     */
    fun setUnreadNum(unReadNum: Int) {
        MethodCollector.i(1224)
        checkMainThread()
        // Zero leaves the badge exactly as the last call set it; hiding it is up to the caller
        // through setVisibility.
        if (unReadNum > 0) {
            showCount(unReadNum)
        } else if (unReadNum < 0) {
            showDot()
        }
        MethodCollector.o(1224)
    }
}
