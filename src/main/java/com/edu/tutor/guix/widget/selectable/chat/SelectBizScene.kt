package com.edu.tutor.guix.widget.selectable.chat

/**
 * Business scene that text selection runs in.
 */
internal enum class SelectBizScene{
    /**
     * Adding a constant breaks every exhaustive when over this enum.
     */
    CHAT, QA
}
