/*
 * Contract for building a player's three parts: a visibility-listening data source, a video engine
 * factory as decoder, and a render view factory that needs a Context.
 */
package com.bytedance.edu.tutor.player.factory

import android.content.Context
import com.bytedance.edu.tutor.player.engine.factory.VideoEngineFactory
import com.bytedance.edu.tutor.player.h.a.RenderViewFactory
import com.bytedance.edu.tutor.player.j.VideoVisibilityListener

interface PlayerFactory {
    fun createDataSource(): VideoVisibilityListener

    fun createDecoder(): VideoEngineFactory<*>

    fun createRenderer(context: Context): RenderViewFactory<*>
}
