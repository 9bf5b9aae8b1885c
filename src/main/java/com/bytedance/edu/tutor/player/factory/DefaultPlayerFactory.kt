/*
 * Singleton PlayerFactory that returns only the default parts: a VideoVisibilityController data
 * source, a DefaultVideoEngineFactory decoder and a TextureViewFactory renderer built from the
 * given context. Nothing is cached, so each call creates a new instance.
 */
package com.bytedance.edu.tutor.player.factory

import android.content.Context
import com.bytedance.edu.tutor.player.engine.factory.DefaultVideoEngineFactory
import com.bytedance.edu.tutor.player.engine.factory.VideoEngineFactory
import com.bytedance.edu.tutor.player.h.a.RenderViewFactory
import com.bytedance.edu.tutor.player.h.a.TextureViewFactory
import com.bytedance.edu.tutor.player.j.VideoVisibilityController
import com.bytedance.edu.tutor.player.j.VideoVisibilityListener

object DefaultPlayerFactory : PlayerFactory {
    override fun createDataSource(): VideoVisibilityListener {
        val result = VideoVisibilityController()
        return result
    }

    override fun createDecoder(): VideoEngineFactory<*> {
        val result = DefaultVideoEngineFactory()
        return result
    }

    override fun createRenderer(context: Context): RenderViewFactory<*> {
        val result = TextureViewFactory(context)
        return result
    }
}
