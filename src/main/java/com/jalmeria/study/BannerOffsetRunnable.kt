/*
 * Shifts the coordinator layout vertically by the banner-height difference, then animates it back
 * to zero over 300 ms. Once the animation ends, the banner image is told to start playback.
 */
package com.jalmeria.study

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bytedance.edu.tutor.animation.buildStarted
import com.bytedance.edu.tutor.study.databinding.StudyFragmentBinding
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.jalmeria.study.ad.ScaleGifImageView

class BannerOffsetRunnable(
    private val view: View,
    private val binding: StudyFragmentBinding,
    private val layout: CoordinatorLayout,
) : Runnable {
    override fun run() {
        val scaleGifImageView: ScaleGifImageView = binding.functionFeedLayout.bannerHeaderView
        // The offset is status bar height plus 44dp, minus the banner height. For example, 60px +
        // 132px − 400px = −208px, so the layout starts 208px up.
        val toValue =
            (binding.statusBarSpace.height + 44.dpToPxFloat() - scaleGifImageView.height.toFloat())
        // Applied before the animation starts so the first frame already shows the offset.
        layout.translationY = toValue
        buildStarted {
            setValues(toValue, 0f)
            setUpdateListener {
                // Any non-Float animated value snaps the layout back to zero.
                layout.translationY = it as? Float ?: 0f
            }
            endListener = {
                scaleGifImageView.startPlaybackOnIdle(true)
            }
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
        }
    }
}
