/*
 * Keeps one activity's hybrid popups by tag, for activities that are not themselves a HybridHost.
 * The companion caches a store per activity hashCode and drops it when the activity is destroyed.
 * A popup leaves the map when its own lifecycle owner is destroyed, and the removal that empties
 * the map hides the container through HybridPopupRemover.
 */
package com.bytedance.edu.tutor.hybrid

import android.app.Activity
import androidx.collection.ArrayMap
import androidx.collection.SparseArrayCompat
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.util.ThreadUtils
import java.lang.ref.WeakReference

internal class HybridPopupStore : HybridHost {

    private var activityRef: WeakReference<Activity>? = null
    private var popupMap: MutableMap<String, HybridPopup>? = null

    override fun registerHandler(popup: HybridPopup, tag: String) {
        ThreadUtils.requireMainThread()
        getOrCreatePopupMap()[tag] = popup
        popup.getLifecycleOwner().doOnDestroy {
            // Identity check: if the tag has since been re-registered with another popup, this
            // popup's destroy leaves the newer one alone.
            if (popupMap?.get(tag) === popup) {
                removePopup(tag)
            }
        }
    }

    override fun getHandler(tag: String): HybridPopup? {
        ThreadUtils.requireMainThread()
        return popupMap?.get(tag)
    }

    override fun attachActivity(activity: Activity) {
        ThreadUtils.requireMainThread()
        activityRef = WeakReference(activity)
        // This clear bypasses removePopup, so nothing is dismissed here.
        activity.activityLifecycleOwner.doOnDestroy { popupMap?.clear() }
    }

    fun removePopup(tag: String) {
        val map = popupMap ?: return
        if (map.remove(tag) == null) {
            return
        }
        // With popups A and B registered, removing A keeps the container shown; removing B hides
        // it.
        if (!map.isEmpty()) {
            return
        }
        // If the activity has already been collected, nothing is hidden.
        activityRef?.get()?.let {
            HybridPopupRemover.dismiss(it)
        }
    }

    private fun getOrCreatePopupMap(): MutableMap<String, HybridPopup> {
        return popupMap ?: ArrayMap<String, HybridPopup>().also {
            popupMap = it
        }
    }

    companion object {
        private val hostsByActivity = SparseArrayCompat<HybridHost>()

        fun getOrCreate(activity: Activity): HybridHost {
            if (activity is HybridHost) {
                return activity
            }
            val hash = activity.hashCode()
            return hostsByActivity[hash] ?: run {
                activity.activityLifecycleOwner.doOnDestroy {
                    hostsByActivity.remove(hash)
                }
                HybridPopupStore().apply {
                    attachActivity(activity)
                    hostsByActivity.putIfAbsent(hash, this)
                }
            }
        }

        /**
         * Lookup only; this never creates a store.
         */
        fun getExisting(activity: Activity): HybridHost? {
            if (activity is HybridHost) {
                return activity
            }
            return hostsByActivity[activity.hashCode()]
        }
    }
}
