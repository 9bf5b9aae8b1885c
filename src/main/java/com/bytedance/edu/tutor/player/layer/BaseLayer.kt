package com.bytedance.edu.tutor.player.layer

import android.view.View
import com.bytedance.edu.tutor.player.event.PlayerEvent
import java.util.concurrent.CopyOnWriteArraySet

abstract class BaseLayer : Layer {

    private val listeners = CopyOnWriteArraySet<Layer>()

    private var view: View? = null

    @JvmField
    var layerHost: LayerHost? = null

    @JvmField
    var viewCache = mutableMapOf<Int, View>()

    fun getView(): View? = view

    override fun setLayerHost(layerHost: LayerHost) {
        this.layerHost = layerHost
    }

    override fun setView(view: View) {
        this.view = view
    }

    fun dispatchEvents(vararg events: PlayerEvent) {
        events.forEach { layerHost?.dispatchEvent(it) }
    }

    final override fun dispatchEvent(event: PlayerEvent): Boolean {
        // Child layers see the event first; this layer's onEvent runs only if none consumed it.
        return listeners.any { it.dispatchEvent(event) } || onEvent(event)
    }

    open fun findView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // A missing root view or id returns null without caching, so later lookups retry.
            view?.findViewById<View?>(id) ?: return null
        }
    }

    open fun onEvent(event: PlayerEvent): Boolean {
        return false
    }
}
