/*
 * Shows video through a TextureView and registers itself as its own surface-texture listener when
 * constructed. When a texture becomes available, it wraps it in a Surface, passes that to the
 * surface-available listener, and keeps it for getSurface. Size, rotation and display mode go from
 * setRenderParams into the optional measurer, and the measurer's result then overrides the
 * measured size in onMeasure. With reuse on, a destroyed texture and its Surface are kept, so the
 * next availability can set that texture back on the view.
 */
package com.bytedance.edu.tutor.player.renderview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import com.bytedance.edu.tutor.player.renderview.measurer.RenderViewMeasurer
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * 描述：TextureViewSupport
 */
class RenderTextureView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener,
    RenderView {
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var surfaceAvailableListener: RenderView.SurfaceAvailableListener? = null
    private var renderViewMeasurer: RenderViewMeasurer? = null
    /**
     * When true, a destroyed texture is kept instead of released (see onSurfaceTextureDestroyed).
     */
    private var reuseRenderView: Boolean = false

    init {
        MethodCollector.i(40600)
        surfaceTextureListener = this@RenderTextureView
        MethodCollector.o(40600)
    }

    override fun getRenderView(): View {
        return this@RenderTextureView
    }

    override fun isSurfaceAvailable(): Boolean = surface != null

    override fun getSurface(): Surface? = surface

    override fun getSurfaceHolder(): SurfaceHolder? = null

    override fun setRenderParams(params: RenderParams) {
        // Nothing is applied without a measurer. A size with a zero or negative side, or a
        // negative rotation, is skipped, which leaves the measurer's earlier value in place.
        renderViewMeasurer?.apply {
            params.size?.run {
                if (width > 0 && height > 0) {
                    setVideoSize(width, height)
                }
            }

            if (params.rotation >= 0) {
                setRotation(params.rotation)
            }

            setDisplayMode(params.scaleMode)
            this@RenderTextureView.requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        renderViewMeasurer?.run {
            val wh = measure(widthMeasureSpec, heightMeasureSpec)
            // Only a result with both sides positive replaces the size from super.onMeasure.
            if (wh[0] > 0 && wh[1] > 0) {
                setMeasuredDimension(wh[0], wh[1])
            }
        }
    }

    override fun setSurfaceAvailableListener(surfaceAvailableListener: RenderView.SurfaceAvailableListener) {
        this@RenderTextureView.surfaceAvailableListener = surfaceAvailableListener
    }

    override fun setRenderViewMeasurer(renderViewMeasurer: RenderViewMeasurer) {
        this@RenderTextureView.renderViewMeasurer = renderViewMeasurer
    }

    override fun setReuseRenderView(reuseRenderView: Boolean) {
        this@RenderTextureView.reuseRenderView = reuseRenderView
    }

    override fun getCurrentVideoFrame(): Bitmap? {
        return bitmap
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // A kept texture is put back on the view in place of the new one. If that throws, the new
        // texture is attached instead.
        surfaceTexture?.run {
            try {
                setSurfaceTexture(this)
            } catch (e: Exception) {
                attachSurfaceTexture(surface)
            }
        } ?: attachSurfaceTexture(surface)
    }

    private fun attachSurfaceTexture(surface: SurfaceTexture?) {
        surfaceTexture = surface
        val surfaceN = Surface(surface)
        surfaceAvailableListener?.onSurfaceAvailable(surfaceN)
        // The old Surface is released only after the listener has received the new one.
        this@RenderTextureView.surface?.release()
        this@RenderTextureView.surface = surfaceN
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (!reuseRenderView) {
            this@RenderTextureView.surface?.release()
            this@RenderTextureView.surface = null
            surfaceTexture = null
        }
        // Returning false tells TextureView not to release the texture, which matches the
        // reference kept above.
        return !reuseRenderView
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
