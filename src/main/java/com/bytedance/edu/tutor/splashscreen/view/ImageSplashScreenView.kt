/*
 * Shows an image splash ad made of a full-height background image, which may be animated, and a
 * tappable button image sized from it. bindSplashInfo stores the data and calls updateView.
 * updateView reports the show, queues a ShowRunnable that fires onShow before the background next
 * draws, then validates both assets and sizes and loads the images. A configuration change reruns
 * updateView with the stored data.
 */
package com.bytedance.edu.tutor.splashscreen.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import com.bytedance.edu.tutor.home.databinding.ImageSplashScreenViewBinding
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.splashscreen.SplashScreenStage
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.ss.android.agilelogger.ALog
import dt.ScreenUtils
import dt.dp
import dt.onClickListener
import dt.setSize
import gs.SplashReporter
import hs.ImageSplashInfo
import hs.SplashInfo
import hs.SplashValidator
import `is`.SplashView
import yp.SchemaRouter
import yu0.f_2

@SuppressLint("CustomSplashScreen")
class ImageSplashScreenView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), SplashView {

    companion object

    private val binding = ImageSplashScreenViewBinding.inflate(LayoutInflater.from(context), this)
    private val image_splash_bg: SimpleDrawViewWrapper
        get() = binding.imageSplashBg
    private val image_splash_button: SimpleDrawViewWrapper
        get() = binding.imageSplashButton
    init {
        // The lambda reads splashData only when tapped, so it sees the last bound data; with no
        // data or no schema the tap does nothing and clickListener is not called.
        image_splash_button.onClickListener {
            splashData?.adInfo?.schema?.let { schema ->
                SchemaRouter.openSchema(context, schema)
                clickListener?.onClick(this@ImageSplashScreenView)
            }
        }
        setBackgroundColor(Color.BLACK)
    }
    private var splashData: ImageSplashInfo? = null

    /**
     * Runs once from the one-shot pre-draw listener, so the on-screen report and onShow happen
     * when the background is about to draw, not at bind time.
     */
    private class ShowRunnable(private val view: View, private val splashInfo: ImageSplashInfo,
            private val host: ImageSplashScreenView): Runnable {
        override fun run() {
            SplashReporter.reportShown(SplashScreenStage.SHOW_ON_SCREEN, splashInfo.adInfo.adId)
            host.onShow?.invoke()
        }
    }

    override var onShow: (() -> Unit)? = null
    override var clickListener: View.OnClickListener? = null

    override fun getView(): View = this
    /**
     * A null value or any other SplashInfo type is ignored and leaves the bound data and view
     * unchanged.
     */
    override fun bindSplashInfo(info: SplashInfo?) {
        if (info is ImageSplashInfo) {
            splashData = info
            updateView(info)
        }
    }

    private fun updateView(splashInfo: ImageSplashInfo) {
        SplashReporter.reportShow(SplashScreenStage.SHOW_ON_SCREEN, splashInfo.adInfo.adId)
        // Report the on-screen show and notify the listener once the background is about to be drawn
        val view: View = image_splash_bg
        // This is registered before the early returns below, so the show is reported and onShow
        // fires even when assets are missing or invalid; each call, including one from
        // onConfigurationChanged, adds another listener.
        OneShotPreDrawListener.add(view, ShowRunnable(view, splashInfo, this))
        val buttonInfo = splashInfo.buttonInfo ?: return
        val bgInfo = splashInfo.bgInfo ?: return
        if (!SplashValidator.isValid(buttonInfo) || !SplashValidator.isValid(bgInfo)) {
            ALog.e("SplashScreen", "[updateView] buttonInfo or bgInfo is invalid")
            return
        }

        val screenHeight = ScreenUtils.screenHeight(context)
        val screenWidth = ScreenUtils.screenWidth(context)

        // The background fills the screen height and keeps the ratio of second to third: with
        // second 1080 and third 1920 the ratio is 0.5625, so a 2400-pixel-high screen gives a 1350
        // by 2400 view, which can be wider than the screen.
        val bgAspectRatio = bgInfo.second.toInt().toFloat() / bgInfo.third.toFloat()
        val viewWidth = screenHeight * bgAspectRatio
        val viewHeight = screenHeight.toFloat()
        ALog.d("SplashScreen", "[updateView] viewWidth = $viewWidth, viewHeight = $viewHeight")
        image_splash_bg.setSize(viewWidth.toInt(), viewHeight.toInt())
        image_splash_bg.controller = rt0.c.i()
                .T("file://${bgInfo.first.absolutePath}")
                .A(true)
                .C(AnimationControllerListener())
                .build()

        val btnAspectRatio = buttonInfo.second.toInt().toFloat() / buttonInfo.third.toFloat()
        // The button width is the smaller of the background width and the screen width, less
        // 80.dp, and its height follows the button's own ratio; a 1350-wide background on a
        // 1080-wide screen gives 1080 minus 80.dp.
        val btnViewWidth = viewWidth.coerceAtMost(screenWidth.toFloat()) - 80.dp
        val btnViewHeight = btnViewWidth / btnAspectRatio
        ALog.d("SplashScreen", "[updateView] btnViewWidth = $btnViewWidth, btnViewHeight = $btnViewHeight")
        image_splash_button.setSize(btnViewWidth.toInt(), btnViewHeight.toInt())
        image_splash_button.loadImage("file://${buttonInfo.first.absolutePath}")
    }

    private class AnimationControllerListener : wt0.a_2<f_2>() {
        // Stops an animated image on its last frame
        private class FrameListener(private val animatable: Animatable) : iu0.a_2 {
            override fun a(drawable: AnimatedDrawable2?) {
            }

            override fun b(drawable: AnimatedDrawable2?) {
            }

            override fun c(drawable: AnimatedDrawable2?, frameNumber: Int) {
                // Only the frame numbered e() minus one triggers the stop; the other callbacks do
                // nothing.
                if (frameNumber == (animatable as AnimatedDrawable2).e() - 1) {
                    (animatable as AnimatedDrawable2).stop()
                }
            }

            override fun d(drawable: AnimatedDrawable2?) {
            }
        }

        override fun e(id: String?, imageInfo: f_2?, animatable: Animatable?) {
            super.e(id, imageInfo, animatable)
            if (animatable is AnimatedDrawable2) {
                // A frame listener is attached only when the loaded result is an
                // AnimatedDrawable2, so a still image gets none.
                animatable.k(FrameListener(animatable))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateView(splashData ?: return)
    }
}
