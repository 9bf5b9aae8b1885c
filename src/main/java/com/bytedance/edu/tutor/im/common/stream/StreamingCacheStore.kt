/*
 * Process-wide concurrent map of StreamingCacheModel entries by string key, alongside a concurrent
 * queue of pending keys.
 */
package com.bytedance.edu.tutor.im.common.stream

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object StreamingCacheStore {
    val streamingCaches = ConcurrentHashMap<String, StreamingCacheModel>()
    val pendingKeys = ConcurrentLinkedQueue<String>()
}
