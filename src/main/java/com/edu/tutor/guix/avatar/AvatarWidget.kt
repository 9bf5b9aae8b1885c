/*
 * A ConstraintLayout that inflates an avatar layout holding a static image view and an animated
 * overlay view, sizes itself from XML attributes, and loads images through Fresco. Each load call
 * builds a closure and stores it in a pending field. The closure runs at once when the view is
 * attached; otherwise onAttachedToWindow runs it later, static image first and then animated.
 * Child views are looked up through a per-instance cache. A fixed size turns into exact measure
 * specs for the whole layout.
 */
package com.edu.tutor.guix.avatar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.visible
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UI
import com.edu.tutor.guix.style.UIFloat
import com.facebook.drawee.backends.pipeline.Fresco
import com.ss.android.agilelogger.ALog

class AvatarWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Deferred load for the animated view; each loadImageAnimated call overwrites it, so only the
     * latest call made before attach survives.
     */
    private var pendingUrlUpdate: (() -> Unit)? = null
    /**
     * Deferred load for the static view, with the same overwrite rule as pendingUrlUpdate.
     */
    private var pendingImageUpdate: (() -> Unit)? = null
    /**
     * Set together with avatarHeight by setAvatarSize; while either is 0, onMeasure passes the
     * parent's specs through unchanged.
     */
    private var avatarWidth = 0
    private var avatarHeight = 0
    /**
     * Maps view id to view. A lookup that finds nothing is not stored, so later lookups try
     * findViewById again.
     */
    private val viewCache: MutableMap<Int, View> = linkedMapOf()
    private val tag = "AvatarWidget"

    init {
        // Inflation must come before applyStyledAttributes, because setAvatarStyle looks up
        // iv_avatar in the inflated layout.
        inflate(context, R.layout.layout_avatar_widget, this)

        applyStyledAttributes(context, attrs)
    }

    private fun applyStyledAttributes(context: Context, attrs: AttributeSet?) {
        // With no attrs, as when built from code, neither size nor style is applied, so both
        // dimensions stay 0.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                intArrayOf(R.attr.av_size, R.attr.av_style)
            )
            // Index 0 and index 1 follow the order of the intArrayOf above. When an attribute is
            // absent, the default given here is matched against the AvatarSize or AvatarStyle
            // values like any other value.
            val size = typedArray.getInt(0, 4)
            val style = typedArray.getInt(1, 0)
            setAvatarSize(size)
            setAvatarStyle(style)

            // The TypedArray is released only after both values have been read.
            typedArray.recycle()
        }
    }

    /**
     * [defPlaceholder] 默认为灰色的占位图
     *  [bgColor] 背景色，与占位图相关
     * */
    fun loadImage(url: String, defPlaceholder: Drawable? = null, bgColor: Int? = null) {
        if (defPlaceholder == null) {
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.bg_img_gray_placeholder,
                null
            )
        }
        loadImageInternal(url, defPlaceholder, bgColor ?: R.drawable.bg_img_gray_placeholder)
    }

    /**
     * Uses all defaults: gray placeholder and the fallback background.
     */
    fun loadAvatar(url: String) = loadImage(url)

    /** The frame lies over the avatar in the animated view; an empty url clears it. */
    fun loadAvatarFrame(url: String, isDynamic: Boolean = false) = loadImageAnimated(url, isDynamic)

    /**
     * Wraps the load in a closure instead of loading at once. A view that is not attached yet
     * defers the work to onAttachedToWindow, and a second call before attach replaces the first.
     */
    private fun loadImageInternal(imgUrl: String, placeholder: Drawable?, bgColor: Int) {
        pendingImageUpdate = {
            val target = System.currentTimeMillis()
            val sdv = findCachedView(R.id.iv_avatar) as StaticFrameView
            val now = System.currentTimeMillis()
            val source = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imgUrl))
            val following = System.currentTimeMillis()
            val request1 = System.currentTimeMillis()
            sdv.controller = source.build()

            val request2 = System.currentTimeMillis()
            if (placeholder == null) {
                sdv.hierarchy.setPlaceholderImage(R.drawable.bg_img_gray_placeholder)
            } else {
                sdv.hierarchy.setPlaceholderImage(placeholder)
            }
            sdv.hierarchy.setBackgroundImage(ResourcesCompat.getDrawable(resources, bgColor, null))

            val request4 = System.currentTimeMillis()
        }
        // Clearing the field after running it stops onAttachedToWindow from loading the same image
        // again.
        if (isAttachedToWindow) {
            pendingImageUpdate?.invoke()
            pendingImageUpdate = null
        }
    }

    override fun onAttachedToWindow() {
        // An exception from either deferred load is logged instead of escaping attach. If the
        // static load throws, the animated closure does not run and stays pending.
        try {
            super.onAttachedToWindow()
            if (pendingImageUpdate != null) {
                pendingImageUpdate!!.invoke()
                pendingImageUpdate = null
            }
            if (pendingUrlUpdate != null) {
                pendingUrlUpdate!!.invoke()
                pendingUrlUpdate = null
            }
        } catch (exception: Throwable) {
            ALog.e(tag, exception.message?.toString())
        }
    }

    /**
     * url是个静态图，还是一个webp
     */
    fun loadImageAnimated(
        url: String,
        animatedImageResources: Boolean = false,
        defPlaceholder: Drawable? = null,
        bgColor: Int? = null
    ) {
        val uri = Uri.parse(url)
        val img = findCachedView(R.id.iv_avatar_animated) as AWebPFrameView
        // Returns without building a closure when the animated view's tag equals the parsed path
        // of the url.
        if (img.tag == uri.path) {
            return
        }
        pendingUrlUpdate = {
            val start = System.currentTimeMillis()
            val avWebPFrameView = findCachedView(R.id.iv_avatar_animated) as AWebPFrameView
            if (animatedImageResources && url != "") {
                avWebPFrameView.controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(false)
                    .setControllerListener(avWebPFrameView.dynamicControllerListener)
                    .setOldController(avWebPFrameView.controller)
                    .setUri(uri)
                    .build()

            } else {
                avWebPFrameView.controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(avWebPFrameView.stillControllerListener)
                    .setUri(Uri.parse(url)).build()
            }
            avWebPFrameView.hierarchy.setPlaceholderImage(defPlaceholder ?: ColorDrawable(Color.TRANSPARENT))
            avWebPFrameView.hierarchy.setBackgroundImage(ResourcesCompat.getDrawable(resources, bgColor ?: R.color.avatar_background, null))
            avWebPFrameView.visible()
            val end = System.currentTimeMillis()
        }

        if (isAttachedToWindow) {
            pendingUrlUpdate?.invoke()
            pendingUrlUpdate = null
        }

    }

    /**
     * Maps the enum to its int value and shares the int-based sizing path with the XML attribute.
     */
    fun setAvatarSize(avatarSize: AvatarSize) {
        setAvatarSize(avatarSize.value)
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: Medium sets both fields to mediumSize, so the children are measured against an
        // exact square of that size, whatever the parent offered.
        if (avatarWidth != 0 && avatarHeight != 0) {
            val exactHeightSpec = MeasureSpec.makeMeasureSpec(avatarHeight, MeasureSpec.EXACTLY)
            val exactWidthSpec = MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.EXACTLY)
            super.onMeasure(exactWidthSpec, exactHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    private fun setAvatarSize(size: Int) {
        // Custom leaves width and height as they were, so the previous size, or 0 and the parent's
        // specs, still applies.
        if (size == AvatarSize.Custom.value){
            return
        }
        val newSize = if (size == AvatarSize.Large.value) {
            largeSize
        } else if (size == AvatarSize.Medium.value) {
            mediumSize
        } else if (size == AvatarSize.Small.value) {
            smallSize
        } else if (size == AvatarSize.Micro.value) {
            microSize
        } else {
            largeSize
        }
        avatarWidth = newSize
        avatarHeight = newSize
    }

    /**
     * Only the Line style has an effect. Any other value leaves the view unchanged.
     */
    private fun setAvatarStyle(style: Int) {
        // 描边样式
        if (style == AvatarStyle.Line.value) {
            val ivAvatar = findCachedView(R.id.iv_avatar) as StaticFrameView
            // roundingParams may be null, and then the border color and width are silently not
            // applied.
            ivAvatar.hierarchy.roundingParams?.setBorderColor(ColorResolver.resolveColor(R.color.E4))
            ivAvatar.hierarchy.roundingParams?.setBorderWidth(0.5.UIFloat)
        }
    }

    /**
     * Returns null when the id is not in this layout.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        val largeSize = 72.UI
        val mediumSize = 48.UI
        val smallSize = 36.UI
        val microSize = 24.UI
    }
}
