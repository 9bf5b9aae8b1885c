/*
 * Configures a StreamTask step by step and returns it from build. The task is created lazily on
 * the first setter or build call, and every call then works on that same instance. Calling setters
 * after build therefore changes the task already handed out.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator

class StreamTaskBuilder(
    taskID: String
) {
    /**
     * lazy means a builder that is never used creates no task.
     */
    private val lazyTask = lazy { StreamTask(taskID) }

    private val task get() = lazyTask.value

    fun withTexts(contentText: String, thinkText: String): StreamTaskBuilder {
        // The task is marked local even when neither text passes the check.
        task.isLocalTask = true
        // Only text that ResourceUrlValidator.isValid accepts is cached, already stopped. Text
        // that fails the check leaves that stream type without a cache entry.
        if (ResourceUrlValidator.isValid(contentText)) {
            task.updateCache(StreamType.NORMAL, contentText, StreamStatus.STOP)
        }
        if (ResourceUrlValidator.isValid(thinkText)) {
            task.updateCache(StreamType.THINKING, thinkText, StreamStatus.STOP)
        }
        return this
    }

    fun withThinkTypeSpeed(thinkTypeSpeed: Float): StreamTaskBuilder {
        task.thinkTypeSpeed = thinkTypeSpeed
        return this
    }

    fun withNormalTypeSpeed(normalTypeSpeed: Float): StreamTaskBuilder {
        task.normalTypeSpeed = normalTypeSpeed
        return this
    }

    fun withCacheChunkSize(cacheChunkSize: Int): StreamTaskBuilder {
        task.cacheChunkSize = cacheChunkSize
        return this
    }

    fun withTypeNextConfig(config: TypeNextConfig): StreamTaskBuilder {
        task.typeNextConfig = config
        return this
    }

    fun withTrackerParams(params: Map<String, Any?>): StreamTaskBuilder {
        // Entries are merged into the task's existing map, so a repeated key replaces the earlier
        // value.
        task.trackerParams.putAll(params)
        return this
    }

    fun build(): StreamTask {
        return task
    }
}
