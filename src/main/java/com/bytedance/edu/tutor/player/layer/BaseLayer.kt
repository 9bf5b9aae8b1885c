/*
 * Shared layer base that holds the host and the inflated view. It sends outgoing events through
 * the host. It answers an incoming event by asking its listener layers first, and runs its own
 * onEvent only when none of them returns true.
 */
package com.bytedance.edu.tutor.player.layer

import android.view.View
import com.bytedance.edu.tutor.player.event.PlayerEvent
import java.util.concurrent.CopyOnWriteArraySet

abstract class BaseLayer : Layer {

    private val listeners = CopyOnWriteArraySet<Layer>()

    private var layerView: View? = null

    /**
     * The layer's inflated view, read by layers once setView has given it.
     */
    val view: View
        /**
         * Throws if read before setView has stored a view; use getView for a nullable read.
         */
        @JvmName("requireView") get() = layerView!!

    @JvmField
    var layerHost: LayerHost? = null

    @JvmField
    var viewCache = mutableMapOf<Int, View>()

    fun getView(): View? = layerView

    override fun setLayerHost(layerHost: LayerHost) {
        this.layerHost = layerHost
    }

    override fun setView(view: View) {
        this.layerView = view
    }

    fun dispatchEvents(vararg events: PlayerEvent) {
        events.forEach { layerHost?.dispatchEvent(it) }
    }

    final override fun dispatchEvent(event: PlayerEvent): Boolean {
        return listeners.any { it.dispatchEvent(event) } || onEvent(event)
    }

    open fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            // A missing view or id returns null without caching, so a later call looks it up
            // again.
            layerView?.findViewById<View?>(id) ?: return null
        } as T?
    }

    open fun onEvent(event: PlayerEvent): Boolean {
        return false
    }
}
