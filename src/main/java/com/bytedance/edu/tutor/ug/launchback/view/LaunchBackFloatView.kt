/*
 * Clickable floating frame that inflates its layout into itself, shows a session's button text,
 * and sends taps anywhere on it to a caller-supplied action.
 */
package com.bytedance.edu.tutor.ug.launchback.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.edu.tutor.platform_xspace.databinding.ViewLaunchBackFloatBinding
import com.bytedance.edu.tutor.ug.launchback.LaunchBackSession

class LaunchBackFloatView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewLaunchBackFloatBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        isClickable = true
        isFocusable = true
    }

    /**
     * The button text is both the visible label and the accessibility description; other session
     * fields are not read here.
     */
    fun bindSession(session: LaunchBackSession) {
        binding.veContentLayout.text = session.buttonText
        binding.veContentLayout.contentDescription = session.buttonText
    }

    /**
     * Replaces any earlier click listener; a null action leaves taps doing nothing.
     */
    fun setOnActionClickListener(action: (() -> Unit)?) {
        setOnClickListener {
            action?.invoke()
        }
    }
}
