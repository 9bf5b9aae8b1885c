/*
 * Describes one cached view entry: the layout it came from, the creator that builds it, and the
 * orientation, context and lifecycle it was made for. The create factory fills these in from a
 * context, an optional spec and an optional host, and gives each entry a fresh random UUID as its
 * id.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import android.content.Context
import android.content.res.Configuration
import com.bytedance.otis.ultimate.inflater.CacheInfo
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.findActivity
import com.bytedance.otis.ultimate.inflater.internal.util.nameOf
import java.util.UUID

data class CacheItem(
        val layoutId: Int,
        val layoutName: String,
        val id: String,
        val creator: ViewCreator,
        val orientation: Int,
        val contextHashcode: Int,
        val isActivityContext: Boolean,
        val withLifecycle: Boolean,
        val lifecycleType: String?
) {
    companion object {

        fun create(
                layoutId: Int,
                context: Context,
                creator: ViewCreator,
                spec: ViewCreator.Factory.CreatingSpec?,
                host: LifecycleHost?
        ): CacheItem {
            // The activity's hash ties the entry to that one activity. Without an activity, the
            // application context's hash is used, and if neither exists, creation throws.
            val activity = context.findActivity()
            // A null spec, or a spec with no orientation, falls back to portrait.
            return CacheItem(
                    layoutId = layoutId,
                    layoutName = layoutId.nameOf,
                    id = UUID.randomUUID().toString(),
                    creator = creator,
                    orientation = spec?.getOrientation() ?: Configuration.ORIENTATION_PORTRAIT, // default as the portrait
                    contextHashcode = activity?.hashCode() ?: context.applicationContext?.hashCode()
                            ?: error("Cannot get hashcode for context : $this"),
                    isActivityContext = activity != null,
                    withLifecycle = host != null,
                    lifecycleType = host?.name
            )
        }
    }

    /**
     * Built once, on first access, from the item's fields; the id, creator and context hash are
     * not passed in.
     */
    internal val handler by lazy {
        CacheInfo(layoutId, layoutName, orientation, withLifecycle, lifecycleType)
    }
}
