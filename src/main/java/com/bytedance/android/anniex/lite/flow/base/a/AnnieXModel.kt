package com.bytedance.android.anniex.lite.flow.base.a

import java.io.Closeable
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 简单模型
 */
abstract class AnnieXModel {

    private val store: ConcurrentHashMap<String, Any> by lazy {
        ConcurrentHashMap<String, Any>()
    }

    @Volatile
    private var cleared = false

    /**
     * Clears internal storage and notifies `ViewModel` that it is no longer used.
     */
    fun clear() {
        cleared = true
        for (value in store.values) {
            closeQuietly(value)
        }
        store.clear()
        onCleared()
    }

    /**
     * This method will be called when this `ViewModel` is no longer used and will be destroyed.
     *
     *
     * It is useful when `ViewModel` observes some data and you need to clear this subscription to
     * prevent a leak of this ViewModel.
     */
    protected open fun onCleared() {}

    companion object {
        fun closeQuietly(obj: Any?) {
            if (obj is Closeable) {
                try {
                    obj.close()
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
