/*
 * Singleton function object. Each call builds a new Handler bound to the main looper, so work
 * posted to it runs on the main thread.
 */
package com.bytedance.android.anniex.container

import android.os.Handler
import android.os.Looper

/**
 * Creates [Handler] using [Looper.getMainLooper].
 */
internal object MainHandlerFactory : () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
