/*
 * Posts delayed load and unload messages for cache items on the main looper and hands each back to
 * the Callback with its layout id and cache id. A load waits for the configured timeout and an
 * unload for the configured interval. A pending load can be cancelled by the item's id.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder

class CacheMessageHandler(private val callback: Callback)
    : Handler(Looper.getMainLooper()) {

    companion object {
        private const val MSG_LOAD = 0x1
        private const val MSG_UNLOAD = 0x2
    }

    fun scheduleLoad(item: CacheItem) {
        sendDelayed(MSG_LOAD, item, InternalConfigHolder.timeoutMillis)
    }

    fun cancel(item: CacheItem) {
        // Removes only pending load messages whose obj is this id; any queued unload for the item
        // still fires.
        removeMessages(MSG_LOAD, item.id)
    }

    fun scheduleUnload(item: CacheItem) {
        sendDelayed(MSG_UNLOAD, item, InternalConfigHolder.intervalMillis)
    }

    private fun sendDelayed(what: Int, item: CacheItem, delay: Long) {
        val msg = Message.obtain()
        msg.what = what
        msg.arg1 = item.layoutId
        msg.obj = item.id
        sendMessageDelayed(msg, delay)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A message whose obj is not a String is ignored.
        val cacheId = msg.obj as? String ?: return
        when (msg.what) {
            MSG_LOAD -> callback.onLoad(msg.arg1, cacheId)
            MSG_UNLOAD -> callback.onUnload(msg.arg1, cacheId)
        }
    }

    interface Callback {

        fun onLoad(layoutId: Int, cacheId: String)

        fun onUnload(layoutId: Int, cacheId: String)

    }
}
