package com.valreria.audio.audiov3.task

import java.util.concurrent.ConcurrentHashMap

/**
 * Maps the message id of a speech task to the id of the task that speaks it.
 */
class SamiTaskIndex {
    private val taskIds = ConcurrentHashMap<String, String>()

    fun put(messageId: String, taskId: String) {
        taskIds[messageId] = taskId
    }

    fun get(messageId: String): String? = taskIds[messageId]
}
