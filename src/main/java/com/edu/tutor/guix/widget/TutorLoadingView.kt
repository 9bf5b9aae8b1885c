/*
 * Shows a loading indicator in a vertical, centered LinearLayout inflated from tutor_loading_view.
 * It either spins the ivNormalLoadingView image with an endless rotation animator or, in the
 * Infinity style, shows sdInfinityLoadingView and drives the animatable of infinityController. The
 * style field decides which of the two views startAnimation, setLoadingSize and the custom
 * drawable setters act on, while stopAnimation hides and halts both. Attaching to a window starts
 * the animation only when autoLoading is set and the view is visible, and detaching stops it.
 * Child views are looked up once through findCachedView and kept in viewCache.
 */
package com.edu.tutor.guix.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.tools.show
import com.facebook.drawee.view.SimpleDraweeView

class TutorLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Declared before the first init block and rotationAnimator because both reach findCachedView
     * during construction, so the map must already exist.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Must run before rotationAnimator is initialized: property initializers and init blocks
     * execute in source order, and the animator's target is looked up among the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.tutor_loading_view, this, true)
    }

    var autoLoading = true

    private var style: TutorLoadingStyle = TutorLoadingStyle.White

    private var infinityController: com.facebook.drawee.interfaces.DraweeController? = null

    private val rotationAnimator = ObjectAnimator.ofFloat(
            findCachedView<ImageView>(R.id.ivNormalLoadingView), "rotation", 0f, 360f).apply {
        // One full turn every 800 ms at constant speed, repeated until cancelled.
        interpolator = LinearInterpolator()
        duration = 800
        repeatCount = ObjectAnimator.INFINITE
    }

    init {
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL

        val ta = context.obtainStyledAttributes(attrs, R.styleable.TutorLoadingView)
        autoLoading = ta.getBoolean(R.styleable.TutorLoadingView_auto_loading, true)
        // loading_size is read in pixels with a raw 24 px fallback and truncated to a square, so
        // 30.6 px gives Size(30, 30); a loading_img drawable replaces the image only when that
        // attribute is present.
        setLoadingSize(ta.getDimension(R.styleable.TutorLoadingView_loading_size, 24f).toInt().let { Size(it, it) })
        ta.getDrawable(R.styleable.TutorLoadingView_loading_img)?.let { setCustomLoadingDrawable(it) }
        ta.recycle()
    }

    fun setupInfinityStyle(style: SKInfinityStyle) {
        // Global gives a 60 dp square and Part a 48 dp square; any other value leaves the size as
        // it is.
        when(style) {
            SKInfinityStyle.Global -> {
                findCachedView<SimpleDraweeView>(R.id.sdInfinityLoadingView)!!.setSize(60.dpToPx(), 60.dpToPx())
            }
            SKInfinityStyle.Part -> {
                findCachedView<SimpleDraweeView>(R.id.sdInfinityLoadingView)!!.setSize(48.dpToPx(), 48.dpToPx())
            }
            else -> {

            }
        }
    }

    fun startAnimation() {
        show()
        if (style != TutorLoadingStyle.Infinity) {
            findCachedView<ImageView>(R.id.ivNormalLoadingView)!!.show()
            rotationAnimator.start()
        } else {
            findCachedView<SimpleDraweeView>(R.id.sdInfinityLoadingView)!!.show()
            // Without a held controller or animatable, this branch shows the view but animates
            // nothing.
            infinityController?.let {
                it.animatable?.start()
            }
        }
    }

    fun stopAnimation() {
        // Hides both indicator views and halts both animations whatever the current style.
        hide()
        findCachedView<SimpleDraweeView>(R.id.sdInfinityLoadingView)!!.hide()
        findCachedView<ImageView>(R.id.ivNormalLoadingView)!!.hide()
        rotationAnimator.cancel()
        infinityController?.let {
            it.animatable?.stop()
        }
    }

    fun setCustomLoadingResource(@DrawableRes resId: Int) {
        // Ignored in the Infinity style, where the image view is not the indicator that gets
        // shown.
        if (style == TutorLoadingStyle.Infinity) return
        findCachedView<ImageView>(R.id.ivNormalLoadingView)?.setImageResource(resId)
    }

    fun setCustomLoadingDrawable(drawable: Drawable) {
        if (style == TutorLoadingStyle.Infinity) return
        findCachedView<ImageView>(R.id.ivNormalLoadingView)?.setImageDrawable(drawable)
    }

    fun setLoadingSize(size: Size) {
        if (style != TutorLoadingStyle.Infinity) {
            findCachedView<ImageView>(R.id.ivNormalLoadingView)!!.setWidth(size.width)
            findCachedView<ImageView>(R.id.ivNormalLoadingView)!!.setHeight(size.height)
        }
    }

    override fun onDetachedFromWindow() {
        // Runs after the parent's detach handling.
        super.onDetachedFromWindow()
        // 解除绑定时取消动画
        stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // isVisible checks only this view's own visibility, not that of its parents.
        if(autoLoading && this@TutorLoadingView.isVisible){
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    // 缓存 findViewById 的结果，找不到时不缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Null results are not stored, so a missing id is searched again on every call; the
        // unchecked cast means a wrong T fails where the caller uses the result, not here.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

}
