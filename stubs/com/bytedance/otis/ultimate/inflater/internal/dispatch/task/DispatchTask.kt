// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.dispatch.task): the background job of a prefetch; makes the creator's view and, once it is made, moves the cache entry to the ready cache.
package com.bytedance.otis.ultimate.inflater.internal.dispatch.task

import android.content.Context
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder
import com.bytedance.otis.ultimate.inflater.internal.cache.InflaterCache

internal class DispatchTask(
    private val context: Context,
    private val creator: ViewCreator,
    private val requestId: Int,
    private val tag: String
) : Runnable, ViewCreator.Binder {

    override fun run() {
        val start = System.currentTimeMillis()
        try {
            creator.attach(context)
            InternalConfigHolder.monitor?.onInflateDuration(requestId, tag, System.currentTimeMillis() - start)
        } catch (t: Throwable) {
            // A failed prefetch leaves the entry in the creating cache until it expires.
            InternalConfigHolder.monitor?.onCacheError(requestId, tag, t)
        }
    }

    /** Called by the creator once its view is made. */
    override fun bind() {
        InflaterCache.moveToReadyCache(requestId, creator)
    }
}
