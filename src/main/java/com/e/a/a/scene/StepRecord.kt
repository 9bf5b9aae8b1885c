/*
 * Pairs a step's name and optional custom name with its own timer. It exposes the timer's times,
 * plus a finished flag that finish sets and start clears. Equality uses only the two names.
 */
package com.e.a.a.scene

/**
 * 场景关联步骤
 */
class StepRecord(val name: String, val customName: String?) {

    @Volatile
    var finished = false
        private set

    private val timer = TimeRecorder()

    val startTime: Long get() = timer.startTime
    val endTime: Long get() = timer.endTime
    val duration: Long get() = timer.duration

    @Synchronized
    fun start() {
        finished = false
        timer.start()
    }

    @Synchronized
    fun finish() {
        finished = true
        timer.stop()
    }

    override fun equals(other: Any?): Boolean {
        return other is StepRecord &&
                name == other.name &&
                customName == other.customName
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (customName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Step($name, $customName)"

}
