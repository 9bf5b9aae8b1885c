/*
 * Shows either a static image from a URL or a GIF from the assets, each resized by its own
 * width-to-height ratio. In GIF mode the animation loops once and stays stopped until playback is
 * requested. It then starts on the next main-thread idle, either directly or after an overscroll
 * pull past 50 offset units. The scroll state resets at the end of each stretch, and detaching
 * releases the GIF.
 */
package com.jalmeria.study.ad

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.ViewUtils.setHeight
import com.bytedance.edu.tutor.utils.PadAdapter
import com.jalmeria.study.ad.behavior.OverscrollCallback
import pl.droidsonroids.gif.GifDrawable

class ScaleGifImageView : SimpleDrawViewWrapper, OverscrollCallback {

    private var gifDrawable: GifDrawable? = null

    private var gifMode = false

    private var scrollOffset = 0

    private var scrollTriggered = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    fun setImageUri(imageUri: String) {
        this.gifMode = false
        // For example, a 1080px screen gives 1080 / 2.64189 ≈ 408.8, which is truncated to 408.
        val newHeight = (ScreenUtils2.getScreenWidth() / 2.64189f).toInt()
        if (this.height != newHeight) {
            setHeight(this, newHeight)
        }
        setImageURL(imageUri)
    }

    fun setGif(assetsName: String) {
        this.gifMode = true
        val isPad = PadAdapter.isPad
        // A drawable is created only while none exists, so later calls keep the current one and
        // only resize and stop it.
        if (gifDrawable == null) {
            gifDrawable = GifDrawable(context.assets, assetsName)
            gifDrawable?.setLoopCount(1)
            setImageDrawable(gifDrawable)
        }
        val screenWidth = com.bytedance.edu.tutor.tools.ScreenUtils2.getScreenWidth()
        // For example, a 1170px phone screen gives 480, and a 1490px pad screen gives 474.
        val newHeight = if (isPad) screenWidth * 474 / 1490 else screenWidth * 480 / 1170
        if (this.height != newHeight) {
            setHeight(this, newHeight)
        }
        gifDrawable?.stop()
    }

    /**
     * Does nothing outside GIF mode or when no drawable exists.
     */
    fun startPlaybackOnIdle(fromStart: Boolean) {
        if (!gifMode) return
        gifDrawable?.let { drawable ->
            Looper.getMainLooper().queue.addIdleHandler {
                // Skips the seek while the animation is already running, so a repeated request
                // does not restart it.
                if (!drawable.isPlaying) {
                    drawable.seekToFrame(if (fromStart) 0 else 9)//默认从9帧开始起播
                    drawable.start()
                }
                // Returning false removes the idle handler after it runs once.
                false
            }
        }
    }

    override fun onStretch(offset: Int) {
        if (!gifMode) return
        // Offsets add up across calls. For example, three calls of -20 reach -60, which crosses
        // -50 on the third call.
        scrollOffset += offset
        if (!scrollTriggered && scrollOffset < -50) {
            startPlaybackOnIdle(false)
            // This stays set until onStretchEnd, so playback is requested at most once per
            // stretch.
            scrollTriggered = true
        }
    }

    override fun onStretchEnd() {
        if (!gifMode) return
        scrollOffset = 0
        scrollTriggered = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (gifMode) {
            gifDrawable?.stop()
            // Because the field is cleared, a later setGif builds a fresh drawable.
            gifDrawable = null
        }
    }
}
