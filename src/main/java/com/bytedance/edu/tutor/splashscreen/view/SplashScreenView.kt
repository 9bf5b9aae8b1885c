/*
 * Shows a full-screen image splash ad and reports when it is first on screen. bindModel keeps an
 * ImageSplashScreenResource and calls updateView, which starts the SHOW_ON_SCREEN timer stage and
 * registers a one-shot pre-draw hook. That hook ends the stage and calls the on-show callback.
 * When the button and background data are valid, updateView sizes the background to the screen
 * height and the button to the visible width, then loads both from local files through Fresco. A
 * tap on the button opens the ad's scheme and then notifies the click listener, and a
 * configuration change runs updateView again with the kept model.
 */
package com.bytedance.edu.tutor.splashscreen.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.splashscreen.R
import com.bytedance.edu.tutor.splashscreen.SplashScreenStage
import com.bytedance.edu.tutor.splashscreen.SplashScreenTimer
import com.bytedance.edu.tutor.splashscreen.resource.isValid
import com.bytedance.edu.tutor.splashscreen.resource.ImageSplashScreenResource
import com.bytedance.edu.tutor.splashscreen.resource.SplashScreenAdItem
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.ss.android.agilelogger.ALog

class SplashScreenView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SplashView {

    /**
     * Read only when the button is tapped, so a listener set after bindModel still takes effect.
     */
    private var splashClickListener: View.OnClickListener? = null
    /**
     * Null until bindModel gets an ImageSplashScreenResource; the click handler and
     * onConfigurationChanged do nothing while it is null.
     */
    private var model: ImageSplashScreenResource? = null

    private var onShowCallback: (() -> Unit)? = null

    companion object {
        private const val TAG = "SplashScreen"
    }

    override val view: View
        get() = this

    fun getClickListener(): View.OnClickListener? {
        return splashClickListener
    }

    override fun setClickListener(listener: View.OnClickListener?) {
        splashClickListener = listener
    }

    fun getOnShow(): (() -> Unit)? {
        return onShowCallback
    }

    override fun setOnShow(onShow: (() -> Unit)?) {
        onShowCallback = onShow
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.splash_screen_view, this, true)
        findViewById<SimpleDrawViewWrapper>(R.id.image_splash_button).setClickListener {
            // If there is no model or no schema, the tap is ignored and the click listener is not
            // told either; otherwise the scheme is opened before the listener runs.
            val scheme = model?.adInfo?.schema ?: return@setClickListener
            SchemeRouter.openScheme(context, scheme)
            getClickListener()?.onClick(this)
        }
        // The black background fills any area the sized images leave uncovered.
        setBackgroundColor(Color.BLACK)
    }

    override fun bindModel(model: SplashScreenAdItem) {
        // Other SplashScreenAdItem types are ignored and leave any earlier model in place.
        if (model is ImageSplashScreenResource) {
            this.model = model
            updateView(model)
        }
    }

    private fun updateView(model: ImageSplashScreenResource) {
        SplashScreenTimer.startStage(SplashScreenStage.SHOW_ON_SCREEN, model.adInfo.adId)
        val v = findViewById<SimpleDrawViewWrapper>(R.id.image_splash_bg) as View
        // The pre-draw hook is added before the early returns, so it fires on the next draw even
        // when button or background data is missing or invalid; each call, including after a
        // configuration change, restarts the stage and adds another hook.
        OneShotPreDrawListener.add(v, ShowRunnable(v, model))
        val btnInfo = model.btnInfo ?: return
        val pair = model.bgInfo ?: return
        if (!btnInfo.isValid() || !pair.isValid()) {
            ALog.e(TAG, "[updateView] buttonInfo or bgInfo is invalid")
            return
        }
        val displayHeight = ScreenUtils.getScreenHeight(context)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Example: second 1080 and third 1920 give 0.5625; with a display height of 2400 the view
        // is 1350 x 2400, so it fills the height and may be wider than the screen.
        val imageAspectRatio = (pair.second.toInt() / pair.third.toFloat())
        val viewWidth = imageAspectRatio * displayHeight
        val viewHeight = displayHeight.toFloat()
        ALog.d(TAG, "[updateView] viewWidth = $viewWidth, viewHeight = $viewHeight")
        findViewById<SimpleDrawViewWrapper>(R.id.image_splash_bg).apply {
            setSize(viewWidth.toInt(), viewHeight.toInt())
            // Fresco loads the background from the local file and auto-plays it if it is animated;
            // ImageLoadListener then limits the playback to one loop.
            controller = Fresco.newDraweeControllerBuilder()
                // 闭屏图
                .setUri("file://${pair.first.absolutePath}")
                .setAutoPlayAnimations(true)
                .setControllerListener(ImageLoadListener())
                .build()
        }

        findViewById<SimpleDrawViewWrapper>(R.id.image_splash_button).apply {
            val btnImageAspectRatio = btnInfo.second.toInt() / btnInfo.third.toFloat()
            // Example: with viewWidth 1350 and screen width 1080 the base is 1080, minus
            // 80.dpToPx(); if that is 240, the width is 840, and a button ratio of 3 gives a
            // height of 280.
            val btnViewWidth =
                viewWidth.coerceAtMost(screenWidth.toFloat()) - 80.dpToPx()
            val btnViewHeight = btnViewWidth / btnImageAspectRatio
            ALog.d(TAG, "[updateView] btnViewWidth = $btnViewWidth, btnViewHeight = $btnViewHeight")
            setSize(btnViewWidth.toInt(), btnViewHeight.toInt())
            setImageURL("file://" + btnInfo.first.absolutePath)
        }

    }

    /**
     * Stops an animated background after its first pass by attaching LoopEndListener once the
     * final image is set; static images get no listener.
     */
    class ImageLoadListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            if (animatable is AnimatedDrawable2) {
                animatable.setAnimationListener(LoopEndListener(animatable))
            }
        }

        /**
         * 控制只播放一轮gif
         */
        class LoopEndListener(private val animatable: Animatable) : BaseAnimationListener() {
            override fun onAnimationStart(drawable: AnimatedDrawable2) {}

            override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
                // The stop is triggered by the index of the last frame, so playback ends after
                // frameCount frames and does not loop.
                if (frameNumber == (animatable as AnimatedDrawable2).frameCount - 1) {
                    (animatable as AnimatedDrawable2).stop()
                }
            }

            override fun onAnimationStop(drawable: AnimatedDrawable2) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2) {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the layout against the new screen size, but only after a model has been bound.
        val model = model ?: return
        updateView(model)
    }


    /**
     * It is declared inner so it reads the current on-show callback when it runs; a callback set
     * after bindModel but before the first draw is still invoked.
     */
    inner class ShowRunnable(
        private val view: View,
        private val model: ImageSplashScreenResource
    ) :
        Runnable {
        override fun run() {
            // Closes the SHOW_ON_SCREEN stage that updateView opened for the same ad id.
            SplashScreenTimer.endStage(SplashScreenStage.SHOW_ON_SCREEN, model.adInfo.adId)
            getOnShow()?.invoke()
        }

    }

}
