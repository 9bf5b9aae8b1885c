/*
 * Shows a generic error page. The view inflates its own layout into itself and sets a fixed
 * background. Each ErrorPageView setter looks up its child by id on every call and writes in the
 * image, title, detail, button label or retry action.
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
import errorpage.ErrorPageView
import viewext.hide
import viewext.onClick
import viewext.show

class CommonErrorView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ErrorPageView {

    override val viewInstance: View = this

    init {
        // attachToRoot is true, so the inflated children sit inside this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.livetutor_error_container, this, true)
        setBackgroundResource(R.drawable.background_live_tutor_common_loading_error)
    }

    override fun setMainImage(resId: Int) {
        findViewById<ImageView>(R.id.error_image).setImageResource(resId)
    }

    override fun setTitle(text: String) {
        findViewById<TextView>(R.id.error_title).text = text
    }

    override fun setDetail(text: String) {
        findViewById<TextView>(R.id.error_detail).run {
            // Blank text, including whitespace-only text such as "  ", hides the detail line.
            // Non-blank text sets it and shows the line again after an earlier hide.
            if (text.isBlank()) {
                hide()
            } else {
                this.text = text
                show()
            }
        }
    }

    override fun setButtonText(text: String) {
        findViewById<TextView>(R.id.error_button).text = text
    }

    override fun setOnRetry(onRetry: () -> Unit) {
        findViewById<View>(R.id.error_button).onClick { onRetry() }
    }
}
