/*
 * Player layer contract: layers receive a view and a host, return true from dispatchEvent to
 * consume an event, and default to enabled.
 */
package com.bytedance.edu.tutor.player.layer

import android.view.View
import com.bytedance.edu.tutor.player.event.PlayerEvent

interface Layer {
    fun setView(view: View)

    fun setLayerHost(layerHost: LayerHost)

    fun dispatchEvent(event: PlayerEvent): Boolean

    fun getLayerOrder(): Int
    
    fun refresh()

    fun getPriority(): Int

    fun isEnabled(): Boolean {
        return true
    }
}
