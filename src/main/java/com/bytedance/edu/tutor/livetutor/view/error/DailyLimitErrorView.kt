/*
 * Shows the error page for a daily limit. Like the common error view, it inflates its own layout
 * and implements ErrorPageView. Its init also sizes the error image to fit the width. Because
 * setDetail does nothing, only the image, title and button get filled in.
 */
package com.bytedance.edu.tutor.livetutor.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.common.utility.o_2
import dimen.DimenUtils
import errorpage.ErrorPageView
import viewext.onClick
import viewext.prepareLayout
import viewext.updateWidth

class DailyLimitErrorView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ErrorPageView {

    override val viewInstance: View = this

    init {
        LayoutInflater.from(context).inflate(R.layout.livetutor_daily_error_container, this, true)
        setBackgroundResource(R.drawable.background_live_tutor_daily_limit_error)
        val imageView = findViewById<ImageView>(R.id.error_image)
        imageView.prepareLayout()
        // Worked example: if screenWidth is 360dp, 360 − 56 = 304dp, which is below 334dp, so the
        // image gets 304dp; on wider screens it stays at 334dp.
        val maxWidth = DimenUtils.dpToPx(334)
        val screenWidth = o_2.j(context)
        // Image is at most 334dp wide and keeps a 28dp margin on each side
        imageView.updateWidth(maxWidth.coerceAtMost(screenWidth - DimenUtils.dpToPx(28) * 2))
    }

    override fun setMainImage(resId: Int) {
        findViewById<ImageView>(R.id.error_image).setImageResource(resId)
    }

    override fun setTitle(text: String) {
        findViewById<TextView>(R.id.error_title).text = text
    }

    /**
     * Empty body: any detail text passed here is never displayed by this view.
     */
    override fun setDetail(text: String) {
    }

    override fun setButtonText(text: String) {
        findViewById<TextView>(R.id.error_button).text = text
    }

    override fun setOnRetry(onRetry: () -> Unit) {
        findViewById<View>(R.id.error_button).onClick { onRetry() }
    }
}
