/*
 * Enum of chat question-answer states; Receive is its only value.
 */
package com.bytedance.edu.tutor.im.common.util

enum class ChatQAState {
    Receive
}
