/*
 * Shows and hides a continue button with a mask strip behind it, animating it next to a keyboard
 * icon that the caller passes in. show and hide each build one AnimatorSet on first use and keep
 * it in a field, so later calls replay the same animators, and show's animators stay bound to the
 * first keyboardIcon given. Showing first shrinks the icon, then grows and fades in the mask and
 * scales, fades and slides in the button while the icon grows back; hiding reverses the mask and
 * button changes but leaves the icon alone. Each method jumps straight to its end state when
 * animate is false or the view already has the target visibility.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import animext.doOnEnd
import animext.doOnStart
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.livetutor.databinding.LiveTutorActionContinueBtnLayoutBinding
import viewext.dp
import viewext.dpFloat
import viewext.gone
import viewext.setClickAction
import viewext.updateWidth
import viewext.visible

class LiveTutorContinueButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // 继续按钮点击回调
    var onClick: (() -> Unit)? = null

    /**
     * Bound once in init; every method reaches the mask, button and label through it.
     */
    private val binding: LiveTutorActionContinueBtnLayoutBinding

    init {
        // Inflating with attachToRoot true puts the layout's children directly under this
        // FrameLayout, so bind is given this view itself.
        LayoutInflater.from(context).inflate(R.layout.live_tutor_action_continue_btn_layout, this, true)
        binding = LiveTutorActionContinueBtnLayoutBinding.bind(this)
        // Taps on the inner button are forwarded to onClick at tap time, so it can be set or
        // replaced after construction; while it is null, taps do nothing.
        binding.continueButton.setClickAction {
            onClick?.invoke()
        }
    }

    fun setButtonText(text: String) {
        binding.buttonLabel.text = text
    }

    /**
     * Null until the first show or hide call builds it; after that the same set is reused on every
     * call.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    fun show(keyboardIcon: View, animate: Boolean) {
        if (showAnimator == null) {
            // 键盘的scale动画
            val iconScaleXAnimator = ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_X, 1.0f, 0.7826087f)
            val iconScaleYAnimator = ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_Y, 1.0f, 0.7826087f)

            val keyboardIconAnimator = AnimatorSet().apply{
                playTogether(iconScaleXAnimator, iconScaleYAnimator)
                duration = 200
            }

            // 1. mask长度变化;
            // 52dp ->154dp

            val maskAnimator = ValueAnimator.ofInt(52.dp, 154.dp).apply{
                addUpdateListener{
                    (it.animatedValue as? Int)?.let { maskWidth ->
                        binding.mask.updateWidth(maskWidth)
                    }
                }
            }

            // 2. mask透明度变化
            // 0.0 -> 1.0
            val dividerColorAnimator = ObjectAnimator.ofFloat(binding.mask, View.ALPHA, 0.0f, 1.0f)

            // 3. 继续按钮scale变化
            // 0.8 -> 1.0
            val continueButtonScaleXAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_X, 0.8f, 1.0f)

            val continueButtonScaleYAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_Y, 0.8f, 1.0f)

            // 4. 继续按钮透明度变化
            // 0.0 -> 1.0
            val continueButtonAlphaAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.ALPHA, 0.0f, 1.0f)

            // 5. 继续按钮平移动画
            // 50dp -> 0.0
            val continueButtonTranslationYAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.TRANSLATION_Y, 50.dpFloat, 0.0f)

            // 6. 键盘的scale动画
            val iconScaleXAnimator2 = ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_X, 0.7826087f, 1.0f)

            val iconScaleYAnimator2 = ObjectAnimator.ofFloat(keyboardIcon, View.SCALE_Y, 0.7826087f, 1.0f)

            val contentAnimator = AnimatorSet().apply{
                playTogether(
                    maskAnimator,
                    dividerColorAnimator,
                    continueButtonScaleXAnimation,
                    continueButtonScaleYAnimation,
                    continueButtonAlphaAnimation,
                    continueButtonTranslationYAnimation,
                    iconScaleXAnimator2,
                    iconScaleYAnimator2
                )
                // The view becomes visible only when this second phase starts, so it stays hidden
                // during the 200 ms icon shrink; a full show takes 200 + 300 = 500 ms.
                doOnStart() {
                    visible()
                }
                duration = 300
            }

            showAnimator = AnimatorSet().apply{
                playSequentially(keyboardIconAnimator, contentAnimator)
            }
        }
        // Stops a running hide before show takes over the mask and button.
        hideAnimator?.cancel()
        // Animates only from a non-visible state: show(icon, true) on a view that is already
        // VISIBLE takes the else branch, as does any call with animate false.
        if (animate && this.visibility != View.VISIBLE) {
            showAnimator?.start()
        } else {
            // Sets the mask and button to the values the show animation ends at, then makes the
            // view visible at once.
            binding.mask.updateWidth(154.dp)
            binding.mask.alpha = 1.0f
            binding.continueButton.alpha = 1.0f
            binding.continueButton.scaleX = 1.0f
            binding.continueButton.scaleY = 1.0f
            this.visible()
        }
    }

    fun hide(animate: Boolean) {
        if (hideAnimator == null) {

            // 1. mask长度变化;
            // 154dp ->52dp
            val maskAnimator = ValueAnimator.ofInt(154.dp, 52.dp).apply{
                addUpdateListener{
                    (it.animatedValue as? Int)?.let { maskWidth ->
                        binding.mask.updateWidth(maskWidth)
                    }
                }
            }

            // 2. mask透明度变化
            // 1.0 -> 0.0
            val dividerColorAnimator = ObjectAnimator.ofFloat(binding.mask, View.ALPHA, 1.0f, 0.0f)

            // 3. 继续按钮scale变化
            // 1.0 -> 0.8
            val continueButtonScaleXAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_X, 1.0f, 0.8f)

            val continueButtonScaleYAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.SCALE_Y, 1.0f, 0.8f)

            // 4. 继续按钮透明度变化
            // 1.0 -> 0.0
            val continueButtonAlphaAnimation = ObjectAnimator.ofFloat(binding.continueButton, View.ALPHA, 1.0f, 0.0f)

            hideAnimator = AnimatorSet().apply{
                playTogether(maskAnimator, dividerColorAnimator, continueButtonScaleXAnimation, continueButtonScaleYAnimation, continueButtonAlphaAnimation
                )
                duration = 300
                // GONE is applied only after the 300 ms fade, so the view keeps its space while
                // fading out.
                doOnEnd() {
                    gone()
                }
            }
        }
        // Mirrors show: animates only from VISIBLE, so hiding a view that is already GONE or
        // INVISIBLE just sets it GONE.
        if (animate && this.visibility == View.VISIBLE) {
            hideAnimator?.start()
        } else {
            this.gone()
        }
    }
}
