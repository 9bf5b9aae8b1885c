/*
 * Layer base whose refresh always delegates to onRefresh, and whose order, priority and enabled
 * flag are fixed at -1, -1 and false.
 */
package com.bytedance.edu.tutor.player.layer

import android.view.View

abstract class SimpleLayer : BaseLayer() {

    @JvmField
    var simpleViewCache = mutableMapOf<Int, View>()

    final override fun refresh() {
        onRefresh()
    }

    override fun <T : View> findView(id: Int): T? {
        // Caches lookups in its own map, not in the base viewCache.
        return simpleViewCache.getOrPut(id) {
            getView()?.findViewById<View?>(id) ?: return null
        } as T?
    }

    final override fun getLayerOrder(): Int {
        return -1
    }

    final override fun getPriority(): Int {
        return -1
    }

    final override fun isEnabled(): Boolean {
        return false
    }

    abstract fun onRefresh()
}
