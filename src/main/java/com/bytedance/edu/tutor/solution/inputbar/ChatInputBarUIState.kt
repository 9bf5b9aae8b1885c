/*
 * Separates the chat input bar's normal state from its quote state.
 */
package com.bytedance.edu.tutor.solution.inputbar

enum class ChatInputBarUIState {
    NORMAL,
    QUOTE,
}
