/*
 * An error panel for the daily limit case, behind the same ErrorViewContract. It uses its own
 * layout and background. Its image is clipped to its outline, and the image's width is fixed once,
 * from the screen width, when the view is built. setDetail ignores its text, so callers can send
 * the same calls they send to CommonErrorView and only the image, title and button show.
 */
package com.bytedance.edu.tutor.live.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.util.clickWithThrottle
import com.bytedance.edu.tutor.util.enableClipToOutline
import com.bytedance.edu.tutor.util.updateWidth
import com.edu.tutor.guix.style.UiUtils

class DailyLimitErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ErrorViewContract {

    override val viewInstance: View = this

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_daily_limit_error_view, this, true)
        setBackgroundResource(R.drawable.live_tutor_daily_limit_error_view)
        // Example: on a 360dp-wide screen, 360 - 56 = 304dp, which is less than 334, so the image
        // is 304dp wide. On a 411dp screen, 411 - 56 = 355dp, so the 334dp cap applies.
        findViewById<ImageView>(R.id.err_image).apply {
            enableClipToOutline()
            // At most 334dp wide, keeping a 28dp margin on each side on narrow screens
            updateWidth(
                UiUtils.dpToPx(334).coerceAtMost(ScreenUtils.getScreenWidth(context) - UiUtils.dpToPx(28) * 2)
            )
        }
    }

    override fun setMainImage(imageRes: Int) {
        findViewById<ImageView>(R.id.err_image).setImageResource(imageRes)
    }

    override fun setTitle(text: String) {
        findViewById<TextView>(R.id.err_title).text = text
    }

    /**
     * Any detail text passed in is dropped, because this layout shows no detail line.
     */
    override fun setDetail(text: String) = Unit

    override fun setButtonText(text: String) {
        findViewById<TextView>(R.id.err_btn).text = text
    }

    override fun setOnRetry(onRetry: () -> Unit) {
        findViewById<TextView>(R.id.err_btn).clickWithThrottle { onRetry() }
    }
}
