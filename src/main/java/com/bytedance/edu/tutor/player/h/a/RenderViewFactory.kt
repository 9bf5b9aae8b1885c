/*
 * Creates render views of a given VideoRenderView subtype on demand.
 */
package com.bytedance.edu.tutor.player.h.a

import com.bytedance.edu.tutor.player.h.VideoRenderView

interface RenderViewFactory<R : VideoRenderView> {
    fun create(): R
}
