/*
 * Queues message UUIDs for automatic playback: enqueue skips ids already seen, and posts and
 * tracks an id that lands in an empty queue, while pollNext drops the head and tracks the new
 * head.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import java.util.LinkedHashSet

class VoiceTracker {
    var viewModel: BaseIMViewModel? = null
    private val uuidQueue = ArrayDeque<String>()
    private val pendingUuids = LinkedHashSet<String>()

    fun isHead(uuid: String): Boolean = uuidQueue.firstOrNull() == uuid

    fun pollNext(): String? {
        // On an empty queue nothing is removed and null is returned.
        if (uuidQueue.isNotEmpty()) uuidQueue.removeFirst()
        val next = uuidQueue.firstOrNull()
        // 上报下一条的自动播放埋点
        next?.let { trackAutoPlay(it) }
        return next
    }

    fun clear() { uuidQueue.clear() }

    fun enqueue(uuid: String) {
        // clear() leaves pendingUuids intact, so an id seen once stays ignored until
        // removeAndClear drops it.
        if (pendingUuids.contains(uuid)) return
        pendingUuids.add(uuid)
        if (uuidQueue.isEmpty()) {
            uuidQueue.addLast(uuid)
            // 队列为空时直接通知队首并上报
            viewModel?.textEventData?.postValue(uuid)
            trackAutoPlay(uuid)
        } else {
            uuidQueue.addLast(uuid)
        }
    }

    fun addSilently(uuid: String) {
        // Marks the id as seen without queuing it, so a later enqueue of it does nothing.
        pendingUuids.add(uuid)
    }

    fun removeAndClear(uuid: String) {
        pendingUuids.remove(uuid)
        uuidQueue.clear()
    }

    private fun trackAutoPlay(uuid: String) {
        // Finds the chat item whose message UUID matches; with no view model or no match, nothing
        // is tracked.
        viewModel?.chatUIState?.value?.chatEntityList?.firstOrNull { it.baseCardMsg.msgUUID() == uuid }?.let {
            viewModel?.chatTracker?.trackButtonClick("audio_play_auto", it.baseCardMsg)
        }
    }
}
