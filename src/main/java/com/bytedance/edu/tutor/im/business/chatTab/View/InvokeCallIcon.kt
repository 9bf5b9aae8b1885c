/*
 * A suspend function whose only work is awaiting FeedbackHelper.load().
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.feedback.FeedbackHelper

internal suspend fun invokeCallIcon() {
    FeedbackHelper.load()
}
