/*
 * Base layer that forwards its layer host to a LayerHostHolder. The holder's activity, context,
 * layout and video view are exposed through overridable getters.
 */
package com.bytedance.edu.tutor.mediaTool.video.layer

import com.bytedance.edu.tutor.mediaTool.video.controller.LayerHostHolder
import com.bytedance.edu.tutor.player.layer.LayerHost
import com.bytedance.edu.tutor.player.layer.SimpleLayer

abstract class AbstractVideoLayer : SimpleLayer() {
    private val layerDelegate = LayerHostHolder()

    open val activity get() = layerDelegate.activity

    open val videoLayout get() = layerDelegate.commonLayerHost

    open val context get() = layerDelegate.context

    open val isFullScreen get() = layerDelegate.isControlsShown

    open val videoView get() = layerDelegate.videoView

    /**
     * Calls super first, then passes the host to the delegate.
     */
    override fun setLayerHost(layerHost: LayerHost) {
        super.setLayerHost(layerHost)
        attachLayerHost(layerHost)
    }

    /**
     * An override that skips super leaves layerDelegate without this host.
     */
    open fun attachLayerHost(layerHost: LayerHost) {
        layerDelegate.setLayerHost(layerHost)
    }
}
