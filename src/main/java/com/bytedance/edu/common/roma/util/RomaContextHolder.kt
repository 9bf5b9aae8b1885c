package com.bytedance.edu.common.roma.util

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContext

/**
 * The context that scheme models are opened from when their caller has none, and where roma
 * routing errors are reported.
 */
object RomaContextHolder {
    private var context: Context? = null
    private var errorReporter: ((RomaErrorType, Map<String, Any?>) -> Unit)? = null

    fun init(context: Context, errorReporter: (RomaErrorType, Map<String, Any?>) -> Unit) {
        this.context = context.applicationContext
        this.errorReporter = errorReporter
    }

    fun getAppContext(): Context = context ?: AppContext.getContext()

    fun reportError(type: RomaErrorType, extra: Map<String, Any?>) {
        errorReporter?.invoke(type, extra)
    }
}
