/*
 * Declares a single getter that returns the chat variant of scroll information.
 */
package com.edu.tutor.guix.selectable.chat

interface ChatScrollableInfoProvider {
    fun getInfo(): ScrollableInfoForChat
}
