package com.bytedance.edu.tutor.solution.entity

/**
 * A solution card's place in the result list; the list's diff matches two cards by it.
 */
interface Prioritized {
    val priority: Int
}
