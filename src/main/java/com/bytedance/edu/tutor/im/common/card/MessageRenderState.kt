/*
 * Enumerates the rendering phases a message can be in.
 */
package com.bytedance.edu.tutor.im.common.card

enum class MessageRenderState {
    Streaming, NoStreaming, Interrupted
}
