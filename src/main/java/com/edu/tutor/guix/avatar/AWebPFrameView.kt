/*
 * Shows a Fresco image in a SimpleDraweeView and plays or pauses its animation with the lifecycle
 * of the view tree's LifecycleOwner. On attach it adds avatarObserver to that owner's lifecycle,
 * holding the owner only through a WeakReference. ON_RESUME and ON_PAUSE set the shared resumed
 * flag and start or stop the controller's animatable, and detach stops playback and removes the
 * observer. Two lazily built controller listeners, one for animated and one for still images,
 * store the loaded URI path in the view tag and clear it on failure. The animated listener starts
 * playback on load unless the view is known to be paused.
 */
package com.edu.tutor.guix.avatar

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.facebook.drawee.backends.pipeline.imageUri
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener as b_2
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo as f
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference

class AWebPFrameView(context: Context, attributeSet: AttributeSet?) : SimpleDraweeView(context, attributeSet) {

    init {
        MethodCollector.i(1355)
    }

    @JvmField
    val logTag = "AWebPFrameView"
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner?>? = null
    @JvmField
    var resumed: Boolean? = null

    private val dynamicControllerListenerLazy = lazy {
        object : b_2<f>() {
            override fun onFinalImageSet(id: String?, imageInfo: f?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                try {
                    // If imageUri is null, the !! throws and the empty catch swallows it. The tag
                    // then keeps its old value and the animation is not started.
                    tag = imageUri!!.path
                    ALog.i(logTag, "onFinalImageSet")
                    if (resumed != false) {
                        ALog.i(logTag, "animatable start")
                        animatable?.start()
                    }
                } catch (_: Throwable) {
                }
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                // Clearing the tag on failure stops it from keeping the path of an earlier
                // successful load.
                tag = ""
            }
        }
    }

    /**
     * Built on first access, then the same listener instance is returned on every later read.
     */
    val dynamicControllerListener: b_2<f>
        get() {
            MethodCollector.i(1448)
            val value = dynamicControllerListenerLazy.value
            MethodCollector.o(1448)
            return value
        }


    private val stillControllerListenerLazy = lazy {
        object : b_2<f>() {
            override fun onFinalImageSet(id: String?, imageInfo: f?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                try {
                    // Same tagging as the dynamic listener, but the animatable is never started,
                    // so the image stays on its still frame.
                    tag = imageUri!!.path
                    ALog.i(logTag, "onFinalImageSet")
                } catch (_: Throwable) {
                }
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                tag = ""
            }
        }
    }
    val stillControllerListener: b_2<f>
        get() {
            MethodCollector.i(1539)
            val value = stillControllerListenerLazy.value
            MethodCollector.o(1539)
            return value
        }

    override fun onAttachedToWindow() {
        MethodCollector.i(1635)
        try {
            super.onAttachedToWindow()
            // findViewTreeLifecycleOwner can return null. The reference then holds null, no
            // observer is added and only manual start or stop calls drive the animation.
            lifecycleOwnerRef = WeakReference(findViewTreeLifecycleOwner())
            lifecycleOwnerRef?.get()?.lifecycle?.addObserver(avatarObserver)
        } catch (e: Throwable) {
            ALog.e(logTag, e.message?.toString())
        }
        MethodCollector.o(1635)
    }

    override fun onDetachedFromWindow() {
        MethodCollector.i(1723)
        try {
            super.onDetachedFromWindow()
            // Playback stops before the observer is removed, so a detached view does not keep
            // animating.
            stopAnimation()
        lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(avatarObserver)
        lifecycleOwnerRef?.clear()
        // Dropping the reference makes the next attach look up the view tree's owner afresh.
        lifecycleOwnerRef = null
        } catch (e: Throwable) {
            ALog.e(logTag, e.message?.toString())
        }
        MethodCollector.o(1723)
    }

    fun startAnimation() {
        MethodCollector.i(1724)
        try {
        // The null-safe chain yields null when there is no drawee controller or no animatable, and
        // null is not false, so nothing happens. A running animation is left alone rather than
        // restarted.
        if ((controller as? AbstractDraweeController<*, *>)?.animatable?.isRunning == false) {
            (controller as? AbstractDraweeController<*, *>)?.animatable?.start()
            ALog.e(logTag, "start")
        }
        } catch (e: Throwable) {
            ALog.e(logTag, e.message?.toString())
        }
        MethodCollector.o(1724)
    }

    fun stopAnimation() {
        MethodCollector.i(1725)
        try {
        // Only a running animatable is stopped; a missing controller or animatable makes this a
        // no-op.
        if ((controller as? AbstractDraweeController<*, *>)?.animatable?.isRunning == true) {
            (controller as? AbstractDraweeController<*, *>)?.animatable?.stop()
            ALog.e(logTag, "stop")
        }
        } catch (e: Throwable) {
            ALog.e(logTag, e.message?.toString())
        }
        MethodCollector.o(1725)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MethodCollector.i(1794)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        MethodCollector.o(1794)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        MethodCollector.i(1936)
        super.onLayout(changed, left, top, right, bottom)
        MethodCollector.o(1936)
    }

    private val avatarObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            resumed = true
            ALog.i(logTag, "resume = true")
            startAnimation()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            resumed = false
            ALog.i(logTag, "resume = false")
            stopAnimation()
        }
    }

    init {
        MethodCollector.o(1355)
    }
}
