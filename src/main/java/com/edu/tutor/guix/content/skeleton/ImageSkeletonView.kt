/*
 * Shows a full-size view inflated from a layout holding an image, a title and an exit control. The
 * constructor inflates the layout, caches its child views and starts loading the image, and
 * setting imageUri later reloads it. bind fills the title, exit handler and background from an
 * ImageSkeletonEntry, and attachTo places the root in a container. show, hide and fadeOut toggle
 * the root's visibility. Once the image is decoded, its pixel size resizes the image view to the
 * screen width.
 */
package com.edu.tutor.guix.content.skeleton

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.animation.startAnimation
import com.bytedance.edu.tutor.view.addViewSafely
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageSkeletonView(context: Context, imageUri: Uri) : SkeletonView() {
    /**
     * Assigning a new value reloads the image at once.
     */
    var imageUri: Uri = imageUri
        set(value) {
            field = value
            loadImage(value)
        }
    /**
     * Created once in init and never replaced; show, hide, fadeOut, bind and attachTo all act on
     * this same view.
     */
    private val rootView: View
    private var dismissButton: View? = null
    private var titleView: TextView? = null
    private var imageView: SimpleDraweeView? = null

    init {
        val root = View.inflate(context, R.layout.layout_picture_skeleton, null).also {
            dismissButton = it.findViewById(R.id.cl_exit)
            titleView = it.findViewById(R.id.tv_title)
            imageView = it.findViewById(R.id.ivSkeleton)
        }
        rootView = root
        loadImage(imageUri)
    }

    override fun show() {
        rootView.isVisible = true
    }

    override fun hide() {
        rootView.isVisible = false
    }

    /**
     * Without animation the view hides and the callback runs at once. With animation, an animation
     * set for alpha 1 to 0, a 50 ms duration and a 50 ms start offset runs on the root, and hide
     * and onDismiss run only in its end listener.
     */
    fun fadeOut(animate: Boolean, onDismiss: () -> Unit) {
        if (!animate) {
            hide()
            onDismiss()
        } else {
            rootView.startAnimation {
                setAlphaRange(1f, 0f)
                duration = 50L
                startOffset = 50L
                setOnEndListener {
                    hide()
                    onDismiss()
                }
            }
        }
    }

    /**
     * Each call overwrites the previous binding: a null or empty title hides the title view, and a
     * null callback clears the exit click listener so an earlier handler cannot fire.
     */
    fun bind(sk: ImageSkeletonEntry, onDismissCallback: (() -> Unit)?) {
        titleView?.let { tv ->
            val title = sk.title
            if (!title.isNullOrEmpty()) {
                tv.text = title
                tv.isVisible = true
            } else {
                tv.isVisible = false
            }
        }
        dismissButton?.let { db ->
            if (onDismissCallback != null) {
                db.setDebouncedClickListener { onDismissCallback() }
            } else {
                db.setOnClickListener(null)
            }
        }
        // The entry's colour is used only when it is present and valid. Otherwise the
        // desktop_background resource colour is applied, so a rebound view never keeps an old
        // colour.
        sk.bgColor?.takeIf { it.isValid }?.let {
            rootView.setBackgroundColor(it.toColorInt())
        } ?: let {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.desktop_background))
        }
    }

    /**
     * Calling this again with the same container adds nothing, because a view already parented
     * there is skipped.
     */
    fun attachTo(container: ViewGroup) {
        when (container) {
            // Add the skeleton as the first child, to render it at the top
            is LinearLayout -> {
                if (rootView.parent != container) {
                    if (container.getChildAt(0) != rootView) {
                        container.addViewSafely(rootView, 0, LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    }
                }
            }
            else -> {
                // If not attached yet, attach it as the last child
                if (rootView.parent != container) {
                    // Added after existing children, so in stacking containers such as FrameLayout
                    // it draws above them.
                    container.addViewSafely(rootView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
                }
            }
        }
    }

    /**
     * 加载图片
     * @param uri 图片地址
     */
    private fun loadImage(uri: Uri) {
        imageView?.run {
            val request = ImageRequestBuilder.newBuilderWithSource(uri).build()
            // setOldController lets Fresco reuse the existing controller instead of starting from
            // scratch for each new URI.
            controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(controller)
                .setControllerListener(object : BaseControllerListener<Any>() {
                    // Called once the final image is set; only an ImageInfo result carries the
                    // pixel size used to resize the view.
                    override fun onFinalImageSet(id: String?, info: Any?, animatable: Animatable?) {
                        super.onFinalImageSet(id, info, animatable)
                        when (info) {
                            is ImageInfo -> {
                                updateAspectRatio(info.width, info.height)
                            }
                        }
                    }
                    fun a(
                        id: String?,
                        info: Any?,
                        animatable: Animatable?,
                        imageRequest: ImageRequest?,
                        map: MutableMap<Any?, Any?>?
                    ) {
                        when(info) {
                            is ImageInfo -> {
                                updateAspectRatio(info.width, info.height)
                            }
                        }
                    }
                })
                .build()
        }
    }

    /**
     * 更新高度
     * @param width 图片宽
     * @param height 图片高
     */
    fun updateAspectRatio(width: Int, height: Int) {
        // A zero or negative side means there is no usable size, and returning here also avoids
        // dividing by zero below.
        if (width <= 0 || height <= 0)
            return
        imageView?.aspectRatio = (width / height.toFloat())
        // Height is the screen width scaled by height over width in integer arithmetic. For
        // example, a 1000x500 image on a 1080 px wide screen gives aspectRatio 2.0 and height
        // 1080*500/1000 = 540.
        imageView?.setHeight(ScreenUtils2.getScreenWidth() * height / width)
    }
}
