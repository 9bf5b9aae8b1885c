/*
 * Holds one set of image size settings for a task id. Equality and hashing cover the task id, the
 * short side and the compression quality, so two instances with the same three values compare
 * equal and hash alike.
 */
package com.bytedance.edu.tutor.autotest

internal class AiQaAutoTestParams {
    /**
     * toString, equals and hashCode all read this field, so each of them throws until it has been
     * assigned.
     */
    lateinit var taskId: String

    var shortSide: Int = 0

    var compressQuality: Int = 0

    override fun toString(): String {
        return "AiQaAutoTestParams -> taskId: $taskId, shortSide: $shortSide, compressQuality: $compressQuality"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiQaAutoTestParams) return false
        if (taskId != other.taskId) return false
        if (shortSide != other.shortSide) return false
        return compressQuality == other.compressQuality
    }

    override fun hashCode(): Int {
        return (taskId.hashCode() * 31 + shortSide.hashCode()) * 31 + compressQuality.hashCode()
    }
}
