/*
 * Supplies a new texture-backed render view on each call, built with the stored context.
 */
package com.bytedance.edu.tutor.player.h.a

import android.content.Context
import com.bytedance.edu.tutor.player.h.VideoRenderView
import com.bytedance.edu.tutor.player.h.VideoTextureView

class TextureViewFactory(val context: Context) : RenderViewFactory<VideoRenderView> {
    override fun create(): VideoRenderView {
        return createView()
    }

    fun createView() = VideoTextureView(context)
}
