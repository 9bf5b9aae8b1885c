/*
 * Runs a lambda and returns the caller's fallback if it throws. Because Throwable is caught, this
 * covers Errors as well as Exceptions.
 */
package com.bytedance.edu.tutor.call.deps

/**
 * 执行 onInvoke，出现任何异常时返回 default，异常不会向调用方抛出
 */
object SafeInvoker {
    fun <T> invokeSafely(
        default: T, onInvoke: () -> T
    ): T {
        return try {
            onInvoke()
        } catch (e: Throwable) {
            default
        }
    }
}
