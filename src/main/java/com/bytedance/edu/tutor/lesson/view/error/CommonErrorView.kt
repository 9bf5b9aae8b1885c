/*
 * Error panel that inflates a layout holding an image, title, detail text and retry button, and
 * exposes a setter for each of them. The error style decides only whether the retry button is
 * visible. updateRetryButton runs once in init and again whenever setErrorStyle changes the style.
 */
package com.bytedance.edu.tutor.lesson.view.error

import ah.onClick
import ah.show
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.edu.tutor.guix.button.TutorButton
import dt.hide

class CommonErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var errorStyle: CommonErrorStyle = CommonErrorStyle.General

    init {
        LayoutInflater.from(context).inflate(R.layout.error_retry_state_view, this, true)
        setBackgroundResource(R.drawable.bg_lesson_white_corner)
        // Runs after inflation, since it looks up the retry view; the default General style leaves
        // the button shown.
        updateRetryButton()
    }

    fun setErrorStyle(style: CommonErrorStyle) {
        // Passing the current style returns early and skips a repeat visibility update.
        if (errorStyle == style) {
            return
        }

        errorStyle = style

        updateRetryButton()
    }

    fun setMainImage(i: Int) {
        findViewById<ImageView>(R.id.main_image).setImageResource(i)
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.title).text = text
    }

    // 描述为空时隐藏详情视图
    fun setDetail(text: String) {
        val detail = findViewById<TextView>(R.id.detail)
        if (text.isBlank()) {
            detail.hide()
        } else {
            detail.text = text
            detail.show()
        }

    }

    fun setButtonText(text: String) {
        findViewById<TutorButton>(R.id.retry).setText(text)
    }

    fun setOnRetry(onRetry: () -> Unit) {
        // Attaches the handler to the same retry button that Invalid style hides.
        findViewById<View>(R.id.retry).onClick {
            onRetry()
        }
    }

    private fun updateRetryButton() {
        if (errorStyle == CommonErrorStyle.Invalid) {
            findViewById<View>(R.id.retry).hide()
        } else {
            findViewById<View>(R.id.retry).show()
        }
    }

    /**
     * Returns this view itself, typed as View.
     */
    fun getViewInstance(): View {
        return this
    }
}
