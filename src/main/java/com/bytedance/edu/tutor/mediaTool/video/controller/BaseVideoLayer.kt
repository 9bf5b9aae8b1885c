/*
 * Wraps BaseLayer so every host set on the layer is also bound into a LayerHostHolder; the
 * activity, layout, context and player getters read from that holder and so reflect the last bound
 * host.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import com.bytedance.edu.tutor.player.layer.BaseLayer
import com.bytedance.edu.tutor.player.layer.LayerHost

abstract class BaseVideoLayer : BaseLayer() {

    private val helper = LayerHostHolder()

    /**
     * Calls the base first, then bindHost, so the holder sees the same host as BaseLayer.
     */
    override fun setLayerHost(layerHost: LayerHost) {
        super.setLayerHost(layerHost)
        bindHost(layerHost)
    }

    fun getActivity() = helper.activity

    fun bindHost(layerHost: LayerHost) {
        helper.setLayerHost(layerHost)
    }

    fun getLayout() = helper.commonLayerHost

    fun getContext() = helper.context

    fun getPlayer() = helper.videoView
}
