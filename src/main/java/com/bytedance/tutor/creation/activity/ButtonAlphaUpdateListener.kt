/*
 * Update callback that writes each animated value to the alpha of the change-image button, looking
 * the button up again on every frame.
 */
package com.bytedance.tutor.creation.activity

import android.widget.TextView
import com.bytedance.tutor.creation.R

/**
 * 按钮透明度更新监听器
 * 职责：在动画更新过程中更新按钮的透明度值
 */
class ButtonAlphaUpdateListener(
    private val activity: VoiceGenerateImgActivity
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        applyAlpha(value)
    }

    private fun applyAlpha(value: Any) {
        val loginBtn = activity.findViewById<TextView>(R.id.image_creation_change_generated_img_btn)
        // The cast throws ClassCastException if the builder passes anything other than a Float.
        loginBtn.alpha = value as Float
    }
}
