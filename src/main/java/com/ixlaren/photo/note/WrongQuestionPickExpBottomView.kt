/*
 * Bottom bar view that inflates its own layout and passes taps on its save button to a listener
 * set by the caller.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.ixlaren.photo.uikit.setClickListener

class WrongQuestionPickExpBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up with findViewById on every access rather than cached.
     */
    private val btnSave: TextView
        get() = findViewById(R.id.btnSave)
    private var onSaveClickListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.photosearch_view_wrong_question_pick_exp_bottom, this)

        // A tap before setOnSaveClickListener is called does nothing.
        btnSave.setClickListener {
            onSaveClickListener?.invoke()
        }
    }

    fun setOnSaveClickListener(listener: () -> Unit) {
        onSaveClickListener = listener
    }

    fun setBtnSaveEnabled(enabled: Boolean) {
        btnSave.isEnabled = enabled
    }
}
