/*
 * Looks up the feedback configuration for one feedback type, or null when absent.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf

interface FeedbackConfSource {
    fun getFeedbackConf(type: FeedbackType): FeedbackConf?
}
