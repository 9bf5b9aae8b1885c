/*
 * Keeps a process-wide list of view listeners and notifies each one when a view for a uri is
 * created or destroyed.
 */
package com.bytedance.ies.bullet.core

import android.net.Uri
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

object UriViewDispatcher {
    /**
     * The copy-on-write list lets listeners be added or removed during a dispatch, because a
     * running forEach iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<BulletViewListener>()

    fun addListener(listener: BulletViewListener) {
        // addIfAbsent keeps a single entry when the same listener is registered twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: BulletViewListener) {
        listeners.remove(listener)
    }

    fun dispatchOpen(uri: Uri, view: View) {
        if (listeners.size > 0) {
            listeners.forEach {
                it.onViewCreated(uri, view)
            }
        }
    }

    fun dispatchClose(uri: Uri, view: View) {
        if (listeners.size > 0) {
            listeners.forEach {
                it.onViewDestroyed(uri, view)
            }
        }
    }
}
