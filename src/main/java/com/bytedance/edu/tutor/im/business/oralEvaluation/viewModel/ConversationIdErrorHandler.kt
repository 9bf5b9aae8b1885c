/*
 * Fallback for a conversation id that fails to parse: it logs the error message at debug level and
 * yields 0 as the id.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.utils.TutorLogger

/**
 * ConversationId错误处理
 * 
 * @param it Throwable
 */
internal object ConversationIdErrorHandler : (Throwable) -> Long {

    override operator fun invoke(it: Throwable): Long {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "requestReply conversationId error=${it.message}")
        return 0L
    }
}
