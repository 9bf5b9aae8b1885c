/*
 * Shows video on a TextureView and hands the player a Surface wrapped around the view's
 * SurfaceTexture, with the view acting as its own texture listener. Sizing goes through an
 * optional measurer: applyParams stores video size, rotation and scale type in it and requests
 * layout, and onMeasure then applies its result. The reuse flag decides whether the surface and
 * texture are dropped or kept when the texture is destroyed.
 */
package com.bytedance.edu.tutor.player.h

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import com.bytedance.edu.tutor.player.h.b.RenderViewMeasurer

class VideoTextureView constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle), TextureView.SurfaceTextureListener, VideoRenderView {

    private var reuseRenderView: Boolean = false

    private var surface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null

    override fun getRenderView(): View {
        return this
    }

    private var surfaceListener: VideoRenderView.SurfaceAvailableListener? = null
    override fun isSurfaceValid(): Boolean {
        return surface != null
    }

    override fun getSurface(): Surface? {
        return surface
    }

    override fun getSurfaceHolder(): SurfaceHolder? {
        // A TextureView has no SurfaceHolder, so this is always null.
        return null
    }

    override fun setSurfaceAvailableListener(listener: VideoRenderView.SurfaceAvailableListener) {
        surfaceListener = listener
    }

    override fun setReuseRenderView(reuse: Boolean) {
        reuseRenderView = reuse
    }

    private var measurer: RenderViewMeasurer? = null

    override fun setRenderViewMeasurer(measurer: RenderViewMeasurer) {
        this.measurer = measurer
    }

    init {
        // Needed so the texture callbacks below reach this object; without it no surface is ever
        // created.
        surfaceTextureListener = this
    }

    /**
     * Does nothing until a measurer is set; a nonpositive size or a negative rotation leaves the
     * measurer's earlier value in place, while the scale type is always replaced.
     */
    override fun applyParams(params: com.bytedance.edu.tutor.player.h.LayoutParams) {
        val measure = measurer
        if (measure != null) {
            with(params) {
                val size = size
                if (size != null && size.width > 0 && size.height > 0) {
                    measure.setVideoSize(size.width, size.height)
                }
                if (rotation >= 0) {
                    measure.setRotation(rotation)
                }
                measure.setScaleType(scaleType)
                requestLayout()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A result with any nonpositive side keeps the size from super, for example ORIGINAL scale
        // with no video size yet, which returns 0 by 0.
        measurer?.measure(widthMeasureSpec, heightMeasureSpec)?.let { spec ->
            if (spec[0] > 0 && spec[1] > 0) {
                setMeasuredDimension(spec[0], spec[1])
            }
        }
    }

    override fun getCurrentVideoFrame(): Bitmap? {
        return bitmap
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        // Reattach the kept texture if there is one, otherwise build a new surface
        val texture = surfaceTexture
        if (texture != null) {
            try {
                // Reattaching can throw; in that case the newly supplied texture is wrapped
                // instead.
                setSurfaceTexture(texture)
            } catch (e: Exception) {
                createSurface(st)
            }
        } else {
            createSurface(st)
        }
    }

    private fun createSurface(st: SurfaceTexture) {
        surface?.release()
        surfaceTexture = st
        // The listener runs before the field is assigned, so getSurface() inside the callback
        // still returns the previous, released surface or null.
        Surface(st).also {
            surfaceListener?.onSurfaceAvailable(it)
            surface = it
        }
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        if (!reuseRenderView) {
            surface?.release()
            surface = null
            surfaceTexture = null
        }
        // Returning false tells TextureView not to release the texture, which is what lets a later
        // available callback reattach it.
        return !reuseRenderView
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {

    }
}
