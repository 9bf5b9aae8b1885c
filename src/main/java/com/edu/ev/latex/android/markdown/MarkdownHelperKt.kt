/*
 * Builds the Markwon HTML tag handlers for a MarkdownTextView, along with the loading placeholder
 * those handlers use for generated images. The div and loading handlers are sized from the view's
 * markdown width, and the div handler also gets the max height minus vertical padding. The loading
 * handler asks the view's retry config whether a retry is allowed. It creates its placeholder
 * views through createLoadingController, which shows a looping Lottie animation while loading. For
 * any other state it shows an inflated failure view, and that view's look and click action depend
 * on the same retry config.
 */
package com.edu.ev.latex.android.markdown

import android.animation.ValueAnimator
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
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.markdown.html.ImageSizeParser
import com.edu.ev.latex.android.markdown.html.ImageTagHandler
import com.edu.ev.latex.android.markdown.html.LoadingType
import com.edu.ev.latex.android.markdown.html.LoadingView
import com.edu.ev.latex.android.markdown.html.TutorDivHandler
import com.edu.ev.latex.android.markdown.html.TutorLoadingTagHandler
import com.edu.ev.latex.android.markdown.html.UnderlineTagHandler
import io.noties.markwon.html.CssInlineStyleParser
import io.noties.markwon.html.TagHandler

internal fun MarkdownTextView.createMarkdownPlugins(): List<TagHandler> {
    MethodCollector.i(687)
    // listOfNotNull drops the underline handler when supportNewUnderlineStyle is not true. The
    // retry predicate gives false when either config is null, and it is checked each time the
    // handler calls it rather than once here.
    val plugins = listOfNotNull<TagHandler>(
        ImageTagHandler(ImageSizeParser(CssInlineStyleParser.create())),
        TutorDivHandler(context, getMarkdownWidth(), (maxHeight - paddingTop - paddingBottom)),
        if (customMarkdownConfig?.supportNewUnderlineStyle == true) UnderlineTagHandler() else null,
        TutorLoadingTagHandler(this,
            displayWidth = getMarkdownWidth(), enableLLMRetry = {
            customMarkdownConfig?.llmImageRetryConfig?.let { llmRetryConfig ->
                llmRetryConfig.shouldRetry()
            } ?: false
        }) { createLoadingController(it, customMarkdownConfig?.llmImageRetryConfig) }
    )
    MethodCollector.o(687)
    return plugins
}

internal fun MarkdownTextView.createLoadingController(group: ViewGroup, llmImageRetryConfig: LlmImageRetryConfig?): LoadingView {
    MethodCollector.i(736)
    val controller = object : LoadingView {
        // Property initializers run in the order they are declared, so this block and the one
        // after the delegates bracket the controller's construction. The lazy bodies do not run at
        // this point.
        init {
            MethodCollector.i(686)
        }

        // Created on first access, and then the same instance is reused for the life of this
        // controller. Calls to isShown, show and release also build it, so onRetryStart runs on
        // the first use of any Loading call, not only on getView.
        private val lottieDelegate = lazy {
            LottieAnimationView(context).also {
                it.setImageAssetsFolder("lightStarLoading/images")
                it.setAnimation("lightStarLoading/lightStarLoading.json")
                it.repeatCount = ValueAnimator.INFINITE
                it.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // Converts 8dp to pixels each time the outline is asked for, so the
                        // rounded clip follows the current view size and display density.
                        val cornerRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, it.resources.displayMetrics
                        )
                        outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                    }
                }
                it.clipToOutline = true
                llmImageRetryConfig?.onRetryStart()
            }
        }
        private val reloadViewDelegate = lazy {
            // The view is inflated with group only as the parent for its layout params. It is not
            // attached, which leaves adding it to the loading handler.
            LayoutInflater.from(context).inflate(R.layout.latex_lv_element_level_img, group, false).also {
                val rc = llmImageRetryConfig
                // If either child view is missing, the view is returned unconfigured. The retry
                // callbacks below are then skipped as well.
                val imgView = it.findViewById<ImageView>(R.id.img) ?: return@lazy it
                val textView = it.findViewById<TextView>(R.id.text) ?: return@lazy it
                // When a retry is allowed, the view shows a reload image and prompt, and a
                // debounced tap reports onRetryFailed. Otherwise it shows a failure image and a
                // message, with no click action.
                if (rc != null && rc.shouldRetry()) {
                    imgView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            it.resources, R.drawable.bg_img_reload, null
                        )
                    )
                    textView.text = "画图失败，点击重新解题"
                    it.setDebouncedClickListener { rc.onRetryFailed() }
                } else {
                    imgView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            it.resources, R.drawable.bg_tutor_img_loading_fail, null
                        )
                    )
                    textView.text = "暂时无法生成该图片"
                }
                // Runs once, when the view is first built with both child views found, whichever
                // branch was taken.
                rc?.onRetrySuccess()
            }
        }

        init {
            MethodCollector.o(686)
        }

        val lottie: LottieAnimationView
            get() {
                MethodCollector.i(799)
                val value = lottieDelegate.value
                MethodCollector.o(799)
                return value
            }

        val reloadView: View
            get() {
                MethodCollector.i(889)
                val value = reloadViewDelegate.value
                MethodCollector.o(889)
                return value
            }

        override fun getView(loadingType: LoadingType): View {
            MethodCollector.i(927)
            val view = when (loadingType) {
                LoadingType.Loading -> lottie
                else -> reloadView
            }
            MethodCollector.o(927)
            return view
        }

        // Only Loading can report as shown, and only while its animation runs. Other states always
        // give false.
        override fun isShown(loadingType: LoadingType): Boolean {
            MethodCollector.i(979)
            val loading = when (loadingType) {
                LoadingType.Loading -> lottie.isAnimating
                else -> false
            }
            MethodCollector.o(979)
            return loading
        }

        // The failure view needs no start or stop, so show and release act only on the Loading
        // animation.
        override fun show(loadingType: LoadingType) {
            MethodCollector.i(1078)
            when (loadingType) {
                LoadingType.Loading -> lottie.playAnimation()
                else -> {}
            }
            MethodCollector.o(1078)
        }

        override fun release(loadingType: LoadingType) {
            MethodCollector.i(1121)
            when (loadingType) {
                LoadingType.Loading -> lottie.cancelAnimation()
                else -> {}
            }
            MethodCollector.o(1121)
        }
    }
    MethodCollector.o(736)
    return controller
}
