/*
 * Plays an enter transition on an ImageView, starting from a recorded on-screen position and size
 * and ending at its resting layout. Vertical translation slides from the recorded top to 0. At the
 * same time, a 0-to-1 ValueAnimator drives each frame's width from the recorded width to the
 * screen width and height from the recorded height to the target height. Both run in one 250 ms
 * AnimatorSet that calls optional start and end callbacks.
 */
package com.bytedance.edu.tutor.adapter.generalvision.transition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.widget.ImageView
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

object ImageTransitionAnimator {

    /**
     * 封装的执行图片transition动效
     * @param imageView 目标图片的容器
     * @param availiableHeight 图片容器的目标高度
     * @param info 图片信息
     */
    fun startTransitionAnimation(imageView: ImageView, availiableHeight: Int, info: ImageTransitionInfo?, ignoreStatusBar: Boolean,
                                 onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null){
        // A null info skips the whole animation, so neither onStart nor onEnd is ever called.
        info?:return
        // End width depends only on the device type, never on info or the target height.
        val screenWidth = if (PadAdapter.detectPad()) {
            PadSettingsHolder.getScreenWidth()
        } else {
            PadAdapter.getMaxScreenWidth()
        }

        TutorLogger.debug("general_vision_tag", "[startTransitionAnimation] targetHeight = $availiableHeight, info = $info")

        // 初始位移
        val translationStart = info.imageY.toFloat() - (if (ignoreStatusBar) 0 else ScreenUtils2.getStatusBarHeight())
        // 初始宽度
        val widthStart = if (PadAdapter.detectPad()) {
            // Clamps the start width to at most the pad screen width, so a recorded 2000 px on a
            // 1600 px screen starts at 1600.
            Math.max(0, Math.min(info.imageWidth, PadSettingsHolder.getScreenWidth()))
        } else {
            info.imageWidth
        }
        // 初始高度
        val heightStart = info.imageHeight

        val translationAnimator = ObjectAnimator.ofFloat(imageView, "translationY", translationStart, 0f)
        // Only yields a fraction; applyAnimatedSize turns it into a size on each frame.
        val mSizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                applyAnimatedSize(widthStart, screenWidth, heightStart, availiableHeight, imageView, it)
            }
        }

        AnimatorSet().apply {
            play(translationAnimator).with(mSizeAnimator)
            // A duration set on the AnimatorSet overrides both child animators, keeping slide and
            // resize in step.
            duration = 250L
            doOnStart {
                onStart?.invoke()
            }
            // onAnimationEnd also fires after a cancel, so onEnd runs in that case too.
            doOnEnd {
                onEnd?.invoke()
            }
        }.start()
    }

    private fun applyAnimatedSize(widthStart: Int, widthTarget: Int, heightStart: Int, heightTarget: Int, imageView: ImageView, animation: ValueAnimator){
        val percent = animation.animatedFraction
        // Linear blend on the interpolated fraction: from 400 to 1080 at 0.5 gives 740, truncated
        // to Int.
        val targetWidth = ((widthTarget - widthStart) * percent + widthStart).toInt()
        val targetHeight = ((heightTarget - heightStart) * percent + heightStart).toInt()

        imageView.setSize(targetWidth, targetHeight)
    }

}
