package com.bytedance.android.anniex.monitor

import android.os.Handler
import android.os.HandlerThread

/**
 * Factory for creating a background monitor thread handler
 * This object creates a dedicated handler thread for monitoring operations
 */
internal object MonitorThreadHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return createMonitorHandler()
    }

    /**
     * Creates a dedicated monitor handler with separate thread
     *
     * @return Handler instance for monitor operations
     */
    fun createMonitorHandler(): Handler {
        // Priority 0 is the default thread priority. Each call starts a new thread. The looper is
        // ready once start() returns, because looper waits for it.
        val handlerThread = HandlerThread("MonitorManagerThread", 0).apply {
            start()
        }
        return Handler(handlerThread.looper)
    }
}
