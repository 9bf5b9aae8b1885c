/*
 * Combines frame and view access with surface handling: callers check or fetch the rendering
 * surface, hear when a new one is ready, choose whether it survives destruction, and plug in a
 * sizing measurer.
 */
package com.bytedance.edu.tutor.player.h

import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.edu.tutor.player.h.b.RenderViewMeasurer

interface VideoRenderView : FrameProvider, RenderViewProvider {
    fun isSurfaceValid(): Boolean

    fun getSurface(): Surface?

    fun getSurfaceHolder(): SurfaceHolder?

    fun setSurfaceAvailableListener(listener: SurfaceAvailableListener)

    fun setReuseRenderView(reuse: Boolean)

    fun setRenderViewMeasurer(measurer: RenderViewMeasurer)

    interface SurfaceAvailableListener {
        fun onSurfaceAvailable(surface: Surface)
    }
}
