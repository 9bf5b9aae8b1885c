/*
 * A reusable error panel. It inflates its own layout, puts a blurred background behind it, and
 * fills in an image, a title, an optional detail line and a retry button through
 * ErrorViewContract. Each setter looks up its child view by id every time it is called. setDetail
 * takes blank text to mean "no detail" and collapses that line.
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
import com.bytedance.edu.tutor.util.clickWithThrottle
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible

class CommonErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ErrorViewContract {

    /**
     * Returns the panel itself, so a caller that only holds the contract can still attach it to a
     * parent.
     */
    override val viewInstance: View = this

    init {
        // attachToRoot is true, so the layout's children become direct children of this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_common_error_view, this, true)
        setBackgroundResource(R.drawable.live_tutor_blur_bg)
    }

    override fun setMainImage(imageRes: Int) {
        findViewById<ImageView>(R.id.err_image).setImageResource(imageRes)
    }

    override fun setTitle(text: String) {
        findViewById<TextView>(R.id.err_title).text = text
    }

    override fun setDetail(text: String) {
        findViewById<TextView>(R.id.err_detail).apply {
            // Whitespace-only text also counts as blank, so the line is hidden rather than shown
            // empty.
            if (text.isBlank()) {
                gone()
            } else {
                this.text = text
                visible()
            }
        }
    }

    override fun setButtonText(text: String) {
        findViewById<TextView>(R.id.err_btn).text = text
    }

    override fun setOnRetry(onRetry: () -> Unit) {
        findViewById<TextView>(R.id.err_btn).clickWithThrottle { onRetry() }
    }
}
