/*
 * Start callback for the button fade-in: it shows the change-image button only when the account
 * service reports a logged-in user, and hides it otherwise.
 */
package com.bytedance.tutor.creation.activity

import android.animation.Animator
import android.widget.TextView
import com.bytedance.edu.tutor.extension.ViewClickHelper
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.tutor.creation.R

/**
 * 换图按钮可见性监听器
 * 职责：根据用户登录状态控制按钮可见性
 */
class LoginButtonVisibilityListener(
    private val activity: VoiceGenerateImgActivity
) : (Animator) -> Unit {

    override fun invoke(animator: Animator) {
        updateLoginButton(animator)
    }

    private fun updateLoginButton(animator: Animator) {
        // Login is checked at each animation start, not once, so a change in login state shows the
        // next time the fade runs.
        if (activity.accountService.isLogin()) {
            val loginBtn = activity.findViewById<TextView>(R.id.image_creation_change_generated_img_btn)
            ViewClickHelper.makeVisible(loginBtn)
        } else {
            val loginBtn = activity.findViewById<TextView>(R.id.image_creation_change_generated_img_btn)
            ViewUtils.hide(loginBtn)
        }
    }
}
