/*
 * Holds the schema handlers and routes URLs to them. initAutoHandlers loads handlers found by
 * ServiceLoader on an IO task once, and addSchemaHandler can register more at any time. A
 * copy-on-write list lets the loops here iterate while that task is still adding. Every handler
 * that supports a URL is given it, not just the first one.
 */
package com.bytedance.ies.stark.framework

import android.os.Handler
import android.os.Looper
import com.bytedance.ies.stark.util.Task
import java.util.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList

internal object SchemaManager {

    private val schemaHandlers: MutableList<ISchemaHandler> = CopyOnWriteArrayList()

    /**
     * Set before the task is queued, so later calls return at once even while loading is still
     * under way.
     */
    private var hasInit = false

    fun initAutoHandlers() {
        if (hasInit) {
            return
        }
        hasInit = true
        Task.executeIO {
            initAutoHandlersInner()
        }
    }

    fun addSchemaHandler(handler: ISchemaHandler) {
        schemaHandlers.add(handler)
    }

    fun canHandleSchema(url: String?): Boolean {
        // Scans all handlers without stopping early; a null URL gives false.
        var canHandle = false
        if (url != null) {
            schemaHandlers.forEach {
                if (it.isUrlSupported(url)) {
                    canHandle = true
                }
            }
        }
        return canHandle
    }

    fun handleSchema(url: String?): Boolean {
        var handle = false
        if (url != null) {
            if (!Stark.isStarkEnabled()) {
                if (canHandleSchema(url)) {
                    schemaHandlers.forEach {
                        if (it.isUrlSupported(url)) {
                            if (it.handleUrl(url)) {
                                handle = true
                            }
                        }
                    }
                } else if (url.startsWith("xdb://") || url.contains("remote_debug_lynx")) {
                    // Retry once after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Runs on the main thread 500 ms later, giving handlers still being loaded
                        // a chance; its result is ignored, and the call has already reported true.
                        schemaHandlers.forEach {
                            if (it.isUrlSupported(url)) {
                                it.handleUrl(url)
                            }
                        }
                    }, 500L)
                    handle = true
                }
            } else {
                schemaHandlers.forEach {
                    if (it.isUrlSupported(url)) {
                        if (it.handleUrl(url)) {
                            handle = true
                        }
                    }
                }
            }
        }
        return handle
    }

    fun initAutoHandlersInner() {
        try {
            val handlers = ServiceLoader.load(ISchemaHandler::class.java, javaClass.classLoader)

            val iterator = handlers.iterator()
            while (iterator.hasNext()) {
                // A provider that fails here is logged and the loop moves on to the next one.
                runCatching {
                    addSchemaHandler(iterator.next())
                }.onFailure {
                    XDBLog.e("handler", it)
                }
            }
        } catch (t: Throwable) {
            XDBLog.e("handler", t)
        }
    }
}
