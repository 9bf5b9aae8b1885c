package com.bytedance.edu.tutor.mediaTool.video.controller

import com.bytedance.edu.tutor.player.layer.BaseLayer
import com.bytedance.edu.tutor.player.layer.LayerHost

abstract class BaseVideoLayer : BaseLayer() {

    private val helper = LayerHostHolder()

    override fun setLayerHost(layerHost: LayerHost) {
        // Also hands the host to the helper, which backs getActivity, getLayout, getContext and
        // getPlayer.
        super.setLayerHost(layerHost)
        bindHost(layerHost)
    }

    fun getActivity() = helper.getActivity()

    fun bindHost(layerHost: LayerHost) {
        helper.layerHost = layerHost
    }

    fun getLayout() = helper.getCommonLayout()

    fun getContext() = helper.getContext2()

    fun getPlayer() = helper.getVideoView2()
}
