/*
 * Suspends while the shared feedback configuration is requested through CommonFeedbackConfig.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig

internal suspend fun requestCallIconFeedback() {
    CommonFeedbackConfig.requestFeedbackConfig()
}
