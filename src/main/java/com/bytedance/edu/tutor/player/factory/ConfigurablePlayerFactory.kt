/*
 * Supplies the data source, decoder and renderer parts of a player, returning any instance passed
 * to the constructor and otherwise a new default. A supplied instance is returned as the same
 * object on every call, whereas a default is created fresh each time. The class is open, so
 * subclasses can override any of the three methods.
 */
package com.bytedance.edu.tutor.player.factory

import android.content.Context
import com.bytedance.edu.tutor.player.engine.factory.DefaultVideoEngineFactory
import com.bytedance.edu.tutor.player.engine.factory.VideoEngineFactory
import com.bytedance.edu.tutor.player.h.a.RenderViewFactory
import com.bytedance.edu.tutor.player.h.a.TextureViewFactory
import com.bytedance.edu.tutor.player.j.VideoVisibilityController
import com.bytedance.edu.tutor.player.j.VideoVisibilityListener

// Each part falls back to the default implementation when none is given.
open class ConfigurablePlayerFactory(
    private val rendererFactory: RenderViewFactory<*>? = null,
    private val decoderFactory: VideoEngineFactory<*>? = null,
    private val dataSourceFactory: VideoVisibilityListener? = null
) : PlayerFactory {
    override fun createDataSource(): VideoVisibilityListener {
        val result = dataSourceFactory ?: VideoVisibilityController()
        return result
    }

    override fun createDecoder(): VideoEngineFactory<*> {
        val result = decoderFactory ?: DefaultVideoEngineFactory()
        return result
    }

    /**
     * The context is used only when no renderer factory was supplied.
     */
    override fun createRenderer(context: Context): RenderViewFactory<*> {
        val result = rendererFactory ?: TextureViewFactory(context)
        return result
    }
}
