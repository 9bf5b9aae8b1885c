/*
 * Predicate that decides whether a cached item may serve a request from a given context and spec.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import android.content.Context
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.findActivity

class ContextSpecMatcher(
        private val context: Context,
        private val spec: ViewCreator.Factory.CreatingSpec,
        private val checkOrientation: Boolean = true
) : (CacheItem) -> Boolean {

    override fun invoke(item: CacheItem): Boolean = matches(item)

    fun matches(item: CacheItem): Boolean {
        // check orientation
        if (checkOrientation && spec.getOrientation() != null && spec.getOrientation() != item.orientation) {
            return false
        }
        // check context
        val activity = context.findActivity()
        // Nothing matches when no activity is found. Items made for the app context fit any
        // activity, while activity items need the same activity hash.
        return if (activity == null) {
            false
        } else if (!item.isActivityContext) {
            // ITEM FOR APP CONTEXT
            true
        } else {
            activity.hashCode() == item.contextHashcode
        }
    }
}
