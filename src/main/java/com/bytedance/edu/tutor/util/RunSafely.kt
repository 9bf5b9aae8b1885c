package com.bytedance.edu.tutor.util

/**
 * Runs block; any Throwable it throws is handed to onError, whose result is returned instead.
 */
fun <T> runSafely(block: () -> T, onError: (Throwable) -> T): T {
    return try {
        block()
    } catch (e: Throwable) {
        onError(e)
    }
}
