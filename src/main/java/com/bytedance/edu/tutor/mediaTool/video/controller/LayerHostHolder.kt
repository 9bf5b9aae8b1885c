/*
 * Holds the LayerHost passed to setLayerHost and exposes it as a CommonVideoLayout, along with
 * that layout's context, activity and video view. Every getter reads layerHost, so setLayerHost
 * must be called first, or the lateinit access throws. The casts throw if the host is not a
 * CommonVideoLayout or the activity is not a ComponentActivity.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.content.Context
import androidx.activity.ComponentActivity
import com.bytedance.edu.tutor.mediaTool.video.CommonVideoLayout
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.layer.LayerHost
import com.bytedance.edu.tutor.tools.findActivity

/**
 * 获取视频依赖接口
 */
class LayerHostHolder {

    private lateinit var layerHost: LayerHost

    val commonLayerHost: CommonVideoLayout
        get() {
            return layerHost as CommonVideoLayout
        }

    val context: Context
        get() = commonLayerHost.context

    val activity: ComponentActivity
        get() {
            return context.findActivity() as ComponentActivity
        }

    val videoView: SimpleVideoView
        get() {
            return commonLayerHost.videoView
        }

    val isControlsShown: Boolean
        get() = commonLayerHost.activityDestroyed

    fun setLayerHost(layerHost: LayerHost) {
        this.layerHost = layerHost
    }
}
