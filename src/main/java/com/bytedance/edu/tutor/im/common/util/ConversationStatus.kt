/*
 * Seven constants with no fields or methods; ordinals follow declaration order.
 */
package com.bytedance.edu.tutor.im.common.util

enum class ConversationStatus {
    FINISH,
    LOADING,
    REQUEST_START,
    SUCCESS,
    ONETEX_RENDER_SUCCESS,
    FAILED,
    LOCAL
}
