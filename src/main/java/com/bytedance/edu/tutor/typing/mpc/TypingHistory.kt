/*
 * Holds mutable lists of timed samples and events; clearHistory empties both so the history can be
 * reused.
 */
package com.bytedance.edu.tutor.typing.mpc

/**
 * 记录打字过程中的时间及字符计数，用于计算目标和实际的差距。
 */
class TypingHistory {
    val samples = mutableListOf<Triple<Long, Int, Int>>()

    val events = mutableListOf<Pair<Long, Int>>()
}

fun TypingHistory.clearHistory() {
    samples.clear()
    events.clear()
}
