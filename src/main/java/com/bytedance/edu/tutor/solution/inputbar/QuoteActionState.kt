/*
 * Lists five quote-text and voice actions as enum constants.
 */
package com.bytedance.edu.tutor.solution.inputbar

enum class QuoteActionState {
    QUOTE_TEXT_SNED,
    QUOTE_TEXT_CLICK_OUT,
    QUOTE_TEXT_EXIT_BTN,
    VOICE_SEND,
    VOICE_EXIT,
}
