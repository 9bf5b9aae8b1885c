/*
 * A vertical compound view inflates a layout and fills its icon and label from the tutor_icon and
 * tutor_text attributes. Disabling it dims both parts.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R

class WrongQuestionBottomOperateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.wrong_question_bottom_operate, this)
        orientation = VERTICAL

        // Indexes in the returned array follow this int array's order: 0 is the icon and 1 is the
        // text. An attribute that is not set leaves the layout's default, and recycle must follow.
        val attributes = context.obtainStyledAttributes(
            attrs, intArrayOf(R.attr.tutor_icon, R.attr.tutor_text)
        )
        attributes.getDrawable(0)?.let {
            findViewById<ImageView>(R.id.tutorIv)?.setImageDrawable(it)
        }
        attributes.getString(1)?.let {
            findViewById<TextView>(R.id.tutorTv)?.text = it
        }
        attributes.recycle()
    }

    /**
     * 设置按钮可用状态
     * @param enabled true-可用，false-禁用（置灰）
     */
    fun setButtonEnable(enabled: Boolean) {
        // Only this container's enabled flag changes. The children are only faded to 40% alpha, or
        // back to full alpha.
        isEnabled = enabled
        if (!enabled) {
            // 置灰：增加透明度
            findViewById<ImageView>(R.id.tutorIv)?.alpha = 0.4f
            findViewById<TextView>(R.id.tutorTv)?.alpha = 0.4f
        } else {
            // 恢复正常
            findViewById<ImageView>(R.id.tutorIv)?.alpha = 1.0f
            findViewById<TextView>(R.id.tutorTv)?.alpha = 1.0f
        }
    }
}
