/*
 * Waits 800 ms, then scrolls the chat list to the bottom if the fragment remains attached.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import kotlinx.coroutines.delay

suspend fun ChatCoreFragment.scrollChatListAfterDelay() {
    delay(800)
    if (!isDetached && !isRemoving) {
        binding?.chatListContainer?.let { recyclerView ->
            recyclerView.scrollToBottom()
        }
    }
}
