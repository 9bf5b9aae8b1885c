/*
 * Enumerates two card types, QA_CARD and CHAT_CARD, which carry no attached data.
 */
package com.edu.tutor.guix.selectable.chat

enum class SelectCardType {
    QA_CARD,
    CHAT_CARD
}
