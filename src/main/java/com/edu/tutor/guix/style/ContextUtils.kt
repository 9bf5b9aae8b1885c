/*
 * Walks a Context's ContextWrapper chain to find a context of a given type, and runs a block whose
 * Throwables are passed to an optional handler.
 */
package com.edu.tutor.guix.style

import android.content.Context
import android.content.ContextWrapper

/**
 * description:Util
 */
object ContextUtils {
    fun <T> findContextOfType(context: Context?, clazz: Class<T>): T? {
        var ctx = context
        while (ctx != null) {
            if (clazz.isInstance(ctx)) {
                return ctx as T
            }
            // A context that is not a ContextWrapper ends the walk, so the result is null unless
            // it or one of its base contexts matches.
            ctx = if (ctx is ContextWrapper) {
                ctx.baseContext
            } else {
                null
            }
        }
        return null
    }

    /**
     * 安全执行逻辑，出现异常时交给 onError 处理
     */
    fun runSafely(
        onError: ((Throwable) -> Unit)? = null,
        normalLogic: () -> Unit,
    ) {
        try {
            normalLogic()
        } catch (e: Throwable) {
            // With no onError, the throwable is dropped.
            onError?.invoke(e)
        }
    }
}
