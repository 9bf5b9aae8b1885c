/*
 * Creates the placeholder views used by the markdown loading tag handler. A Loading placeholder is
 * a looping Lottie animation clipped to rounded corners; every other type gets an inflated layout
 * showing either a tappable retry prompt or a plain unavailable message. Both views are created
 * lazily and reused by the returned object. Their creation reports to the optional retry config:
 * onRetryStart when the animation is built, onRetrySuccess when the reload view is filled in, and
 * onRetryFailed on a tap.
 */
package com.bytedance.edu.tutor.typing.markdown

import android.graphics.Outline
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.typing.R
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig
import com.edu.ev.latex.android.markdown.html.LoadingType
import com.edu.ev.latex.android.markdown.html.LoadingView

fun createLoadingView(
    container: ViewGroup,
    llmImageRetryConfig: LlmImageRetryConfig?
) : LoadingView {
    return object : LoadingView {
        /**
         * Any first access creates this view, including isShown and release, and that first
         * creation triggers onRetryStart.
         */
        private val lottieAnimation: LottieAnimationView by lazy {
            LottieAnimationView(container.context).apply {
                imageAssetsFolder = "lightStarLoading/images"
                setAnimation("lightStarLoading/lightStarLoading.json")
                repeatCount = LottieDrawable.INFINITE
                outlineProvider = object: ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // The radius is converted from 8dp to pixels on every outline request,
                        // using the view's own display metrics.
                        val corner = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f, resources.displayMetrics
                        )
                        outline.setRoundRect(
                            0, 0, view.width, view.height, corner
                        )
                    }
                }
                // Without clipToOutline, the rounded outline would not clip the drawn animation.
                clipToOutline = true
                llmImageRetryConfig?.onRetryStart()
            }
        }

        /**
         * Inflated with attachToRoot false, so the container only supplies layout params and the
         * view is not added to it here.
         */
        private val reloadView: View by lazy {
            val inflater = LayoutInflater.from(container.context)
            val layout = inflater.inflate(R.layout.layout_load_pic, container, false)
            // If either child view is missing, the bare layout is returned with no text set and no
            // retry callback fired.
            val image = layout.findViewById<ImageView>(R.id.loadingImageSource) ?: return@lazy layout
            val content = layout.findViewById<TextView>(R.id.loadingImageContent) ?: return@lazy layout

            // shouldRetry is read once, at first creation, so the chosen message and click
            // behaviour stay fixed afterwards.
            if (llmImageRetryConfig?.shouldRetry() == true) {
                image.setImageDrawable(ResourcesCompat.getDrawable(layout.resources, R.drawable.loading_bulb, null))
                content.text = "画图失败，点击重新解题"
                // The click listener is wired only in the retry branch; the inactive message does
                // not respond to taps.
                layout.setDebouncedClickListener {
                    llmImageRetryConfig.onRetryFailed()
                }
            } else {
                image.setImageDrawable(ResourcesCompat.getDrawable(layout.resources, R.drawable.loading_bulb_inactive, null))
                content.text = "暂时无法生成该图片"
            }

            // Reported in both branches, once the layout has been filled in.
            llmImageRetryConfig?.onRetrySuccess()

            return@lazy layout
        }

        override fun getView(loadingType: LoadingType): View {
            return when (loadingType) {
                LoadingType.Loading -> lottieAnimation
                else -> reloadView
            }
        }

        /**
         * Non-Loading placeholders always report not shown, since they have no animation state.
         */
        override fun isShown(loadingType: LoadingType): Boolean {
            return when (loadingType) {
                LoadingType.Loading -> lottieAnimation.isAnimating
                else -> false
            }
        }

        /**
         * Only the animation has something to start; other placeholder types need no action.
         */
        override fun show(loadingType: LoadingType) {
            when (loadingType) {
                LoadingType.Loading -> {
                    lottieAnimation.playAnimation()
                }
                // 其它占位不需要处理
                else -> {}
            }
        }

        override fun release(loadingType: LoadingType) {
            when (loadingType) {
                LoadingType.Loading -> {
                    lottieAnimation.cancelAnimation()
                }
                // 其它占位不需要处理
                else -> {}
            }
        }
    }
}
