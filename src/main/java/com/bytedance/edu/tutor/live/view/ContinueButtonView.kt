/*
 * Shows a "continue" button over a mask that widens out from beside a keyboard icon.
 * showKeyboardIcon reveals it and hideAnimated removes it, each animated or set directly. Each
 * method builds its AnimatorSet on its first call and keeps it for reuse. The show set captures
 * the keyboardIcon passed on that first call. Both sets drive the mask width through a
 * ValueAnimator between 52dp and 154dp in pixels. At a density of 3, that is 156px to 462px.
 */
package com.bytedance.edu.tutor.live.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorActionContinueBtnLayoutBinding
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.tools.show
import com.bytedance.foundation.anim.ext.AnimatorListenerUtils

/**
 * 点击继续按钮
 */
class ContinueButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Passing this as the parent attaches the inflated layout directly as children of this
     * FrameLayout.
     */
    private val binding = LiveTutorActionContinueBtnLayoutBinding.inflate(LayoutInflater.from(context), this)
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    var onClick: (() -> Unit)? = null

    init {
        binding.continueButton.setClickListener {
            onClick?.invoke()
        }
    }

    fun setContentText(text: String) {
        binding.continueText.text = text
    }

    /**
     * Animated reveal runs two phases in sequence, 500 ms in all. First the icon shrinks to 18/23
     * (about 0.78) in 200 ms. Then, over 300 ms, the mask widens and fades in, the button grows
     * from 0.8, fades in and rises 50dp, and the icon scales back to 1.
     */
    fun showKeyboardIcon(keyboardIcon: View, animator: Boolean) {
        if (showAnimator == null) {
            val end52 = dpToPx(52)
            val end154 = dpToPx(154)
            val scale = 18f / 23f
            showAnimator = AnimatorSet().apply {
                playSequentially(
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_X, 1f, scale),
                            ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_Y, 1f, scale)
                        )
                        duration = 200
                    },
                    AnimatorSet().apply {
                        playTogether(
                            ValueAnimator.ofInt(end52, end154).apply {
                                addUpdateListener { onShowProgress(it) }
                            },
                            ObjectAnimator.ofFloat(binding.mask, View.ALPHA, 0f, 1f),
                            ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_X, 0.8f, 1f),
                            ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_Y, 0.8f, 1f),
                            ObjectAnimator.ofFloat(binding.continueButton, View.ALPHA, 0f, 1f),
                            ObjectAnimator.ofFloat(binding.continueButton, View.TRANSLATION_Y, 50.dpToPxFloat(), 0f),
                            ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_X, scale, 1f),
                            ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_Y, scale, 1f)
                        )
                        // The view is made visible only when the second phase starts, so it stays
                        // hidden while the icon shrinks.
                        AnimatorListenerUtils.doOnStart(this) {
                            this@ContinueButtonView.show()
                        }
                        duration = 300
                    }
                )
            }
        }

        // Stops a running hide so it does not keep driving the mask width and alpha while the view
        // is being shown.
        hideAnimator?.cancel()
        // Animates only from the hidden state. If the view is already visible or no animation is
        // wanted, it sets the mask width and alpha and the button scale and alpha to the values
        // the show animation ends on.
        if (animator && !isVisible) {
            showAnimator?.start()
        } else {
            binding.mask.setWidth(dpToPx(154))
            binding.mask.alpha = 1f
            binding.continueButton.scaleX = 1f
            binding.continueButton.scaleY = 1f
            binding.continueButton.alpha = 1f
            show()
        }
    }

    /**
     * The animated value is an Int from ValueAnimator.ofInt. as? Int gives null for any other
     * type, and then the width is left unchanged.
     */
    private fun onShowProgress(valueAnimator: ValueAnimator) {
        (valueAnimator.animatedValue as? Int)?.let {
            binding.mask.setWidth(it)
        }
    }

    /**
     * Reverse of the second show phase over 300 ms. The mask shrinks from 154dp to 52dp and fades
     * out, and the button scales to 0.8 and fades out.
     */
    fun hideAnimated(animator: Boolean) {
        if (hideAnimator == null) {
            val end52 = dpToPx(52)
            val end154 = dpToPx(154)
            hideAnimator = AnimatorSet().apply {
                playTogether(
                    ValueAnimator.ofInt(end154, end52).apply {
                        addUpdateListener { onHideProgress(it) }
                    },
                    ObjectAnimator.ofFloat(binding.mask, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_X, 1f, 0.8f),
                    ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_Y, 1f, 0.8f),
                    ObjectAnimator.ofFloat(binding.continueButton, View.ALPHA, 1f, 0f)
                )
                duration = 300
                // Hiding waits for the end of the animation so the fade stays visible.
                AnimatorListenerUtils.doOnEnd(this) { this@ContinueButtonView.hide() }
            }
        }

        // Animates only when currently visible; otherwise the view is hidden at once.
        if (animator && this.isVisible) {
            hideAnimator?.start()
        } else {
            hide()
        }
    }

    private fun onHideProgress(valueAnimator: ValueAnimator) {
        (valueAnimator.animatedValue as? Int)?.let {
            binding.mask.setWidth(it)
        }
    }
}
