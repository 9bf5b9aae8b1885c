/*
 * Reports a failed preparation to onConversationPrepared with no conversation, false and the
 * error.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.im.core.history.IMError

internal suspend fun BaseIMViewModel.onFailureCoroutine(error: IMError) {
    onConversationPrepared(null, false, error)
}
