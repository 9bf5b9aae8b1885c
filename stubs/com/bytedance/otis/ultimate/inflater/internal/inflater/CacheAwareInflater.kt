// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.inflater): hands out a prefetched view from the inflater cache (ready ones first), else hands the layout on.
package com.bytedance.otis.ultimate.inflater.internal.inflater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.cache.InflaterCache
import com.bytedance.otis.ultimate.inflater.internal.toCreatingSpec

class CacheAwareInflater : Inflater {
    override fun inflate(context: Context, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, spec: ViewCreator.Factory.CreatingSpec?): View? {
        val creatingSpec = spec ?: context.toCreatingSpec()
        val creator = InflaterCache.getReadyView(context, layoutId, creatingSpec)
            ?: InflaterCache.getCachedView(context, layoutId, creatingSpec)
            ?: return null
        return try {
            creator.createView(context, root, attachToRoot)
        } finally {
            creator.destroy()
        }
    }
}
