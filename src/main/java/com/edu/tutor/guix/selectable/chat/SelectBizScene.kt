/*
 * Enumerates two scene values, CHAT and QA, which carry no extra data.
 */
package com.edu.tutor.guix.selectable.chat

enum class SelectBizScene {
    CHAT,
    QA
}
