/*
 * Highlights an on-screen view by hiding it and playing a Lottie animation from the app's assets
 * over it. It then shows a text bubble with an arrow beneath it for a while. start runs on the
 * main thread and measures the anchor into a shared HighlightLayout. It then checks that the
 * animation asset exists, registers scroll and lifecycle listeners, and suspends until the
 * animation passes 10% progress. After that, a separate popup job waits, adds the bubble and arrow
 * to the content root, fades them in, holds them, fades them out and removes them. Scrolling sets
 * the layout's interrupted flag and cancels that job, and pausing the page tears everything down
 * through releaseNow.
 */
package com.jalmeria.study.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.cancelWithReason
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.track.TraceReporter
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.edu.tutor.util.noOp
import com.bytedance.edu.tutor.view.detachFromParent
import com.bytedance.edu.tutor.view.findContentRoot
import com.bytedance.news.common.service.manager.ServiceManager
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.rounded.roundCorners
import com.jalmeria.study.R
import com.jalmeria.study.guide.GuideConf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds one highlight at a time: the view fields below are reused across calls and cleared by
 * releaseNow, restoreAnchor and clearPopupViews, while sceneLifecycle supplies both the coroutine
 * scope and the RESUMED check that gate the popup.
 */
class MinorGuidanceController(val sceneLifecycle: Lifecycle) {
    // 高亮布局数据
    private val layout = HighlightLayout()

    // 高亮 Lottie 动画 View
    private var lottieView: TutorLottieAnimationView? = null
    private var anchorView: View? = null // 高亮的 View
    private var popupText: TextView? = null // 高亮的提示气泡
    private var arrowView: AppCompatImageView? = null // 气泡箭头

    // 提示气泡的启动协程
    private var popupJob: Job? = null

    // 提示气泡的动画
    private var animator: Animator? = null

    /**
     * Jobs launched here belong to sceneLifecycle's scope and are cancelled when that lifecycle is
     * destroyed.
     */
    private val lifecycleScope
        get() = sceneLifecycle.coroutineScope

    /**
     * 资源（View等）分配
     */
    suspend fun start(
        anchor: View, // 高亮 View
        container: ViewGroup, // 高亮容器
        anchorX: Int, // 高亮 View X 方向偏移
        anchorY: Int, // 高亮 View Y 方向偏移
        guideConf: GuideConf // 高亮引导配置
    ): Boolean {
        ThreadUtils.checkMainThread()
        // Returns false before any view or listener is touched when the anchor has no content
        // root.
        val content = anchor.findContentRoot() ?: return false
        // Must run before checkAssets, which builds the asset path from layout.text filled in
        // here.
        computeLayout(layout, anchor, container, anchorX, anchorY, guideConf)
        // A missing asset returns false with no views added and no listeners registered.
        if (!checkAssets(anchor.context)) {
            return false
        }

        // Stored before playAnimation hides the anchor, so restoreAnchor can make it visible
        // again.
        anchorView = anchor
        getLottieView(anchor.context)
        registerListeners(anchor)
        // True only when the Lottie animation got past 10% progress; false also means the Lottie
        // view was removed again.
        return startWithAnimation(content, container, guideConf)
    }

    /**
     * 资源释放
     */
    fun release() {
        // Defers the teardown to the scene's scope, so it does not run once that lifecycle is
        // destroyed.
        lifecycleScope.launch {
            releaseNow()
        }
    }

    /**
     * 立即释放提示气泡及 Lottie 图标
     */
    fun releaseNow() {
        ThreadUtils.checkMainThread()
        // The popup is cleared first, and anchorView is nulled only after restoreAnchor has used
        // it to make the anchor visible.
        clearPopupViews()
        restoreAnchor()
        anchorView = null
    }

    /**
     * 从容器中移除Lottie图标
     */
    fun restoreAnchor() {
        // 1、恢复原始 View 的显示
        anchorView?.visibility = View.VISIBLE
        // 2、停止并移除 Lottie 动画
        lottieView?.run {
            // Cancelling lets a playAnimation still waiting on this view resume with false through
            // its cancel listener.
            this.cancelAnimation()
            detachFromParent()
        }
        // Forces getLottieView to build a fresh view on the next start.
        lottieView = null
    }

    private fun computeLayout(
        layout: HighlightLayout,
        view: View,
        container: ViewGroup,
        anchorX: Int,
        anchorY: Int,
        guideConf: GuideConf
    ): Boolean {
        // 根据模块名取得对应的Lottie动画
        val moduleName = guideConf.moduleName
        // With an empty module name the layout keeps its previous values.
        if (moduleName.isEmpty()) {
            return false
        }
        layout.text = moduleName // 高亮动画资源的相对路径
        // 根据 View 的可见尺寸计算布局
        val visibleRect = Rect()
        // Only the on-screen part of the anchor counts, so a partly clipped anchor gives a smaller
        // box.
        view.getLocalVisibleRect(visibleRect)
        layout.width = visibleRect.width()
        layout.height = visibleRect.height()
        // Example: visible width 100 and anchorX 20 give centerX 70, the x that the bubble and
        // arrow are centred on.
        layout.centerX = visibleRect.width() / 2 + anchorX // 高亮 View 的中心点X
        layout.anchorX = anchorX
        layout.anchorY = anchorY
        val viewPosition = IntArray(2)
        view.getLocationInWindow(viewPosition)
        val viewOffsetX = viewPosition[0]
        val viewOffsetY = viewPosition[1]

        // viewPosition is reused to hold the container's window position.
        container.getLocationInWindow(viewPosition)
        // 按固定比例计算 Lottie 动画的尺寸
        layout.arrowWidth = layout.width * 113 / 70
        layout.arrowHeight = (layout.arrowWidth / 0.74561403508771929824561403508772f).toInt()
        // Centres the wider box on the anchor and aligns its bottom with the anchor's bottom.
        // Width 70 with arrowWidth 113 gives offsetX -21, and offsetY goes negative when the box
        // is taller.
        val offsetX = (layout.width - layout.arrowWidth) / 2
        val offsetY = layout.height - layout.arrowHeight
        // Subtracting the container's window position turns window coordinates into margins
        // relative to the container.
        layout.marginLeft = viewOffsetX - viewPosition[0] + offsetX
        layout.marginTop = viewOffsetY - viewPosition[1] + offsetY
        return true
    }

    private fun registerListeners(view: View) {
        // 列表滑动时需要取消提示气泡的显示
        findRecyclerView(view)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any non-idle state, dragging or settling, interrupts the popup.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    interruptPopupWords()
                }
            }
        })

        // Activity/Fragment 中释放
        view.findViewTreeLifecycleOwner()?.apply {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        // Pausing releases everything, and removing the observer on destroy stops
                        // the owner from keeping this controller referenced.
                        Lifecycle.Event.ON_PAUSE -> releaseNow() // 页面不可见，释放资源
                        Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this) // 释放 Observer
                        else -> noOp()
                    }
                }
            })
        }
    }

    /**
     * 中断提示气泡的显示
     */
    fun interruptPopupWords() {
        // The service lookup only decides the debug log; a missing service is logged and reported
        // but does not stop the interrupt.
        val service = ServiceManager.getService(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            TutorLogger.error("ServiceManagerWrapper", message)
            CrashReporter.report(message)
        }
        if (service != null && (service.isApkDebuggable() || service.isLocal())) {
            TutorLogger.d(TAG, "Highlight scroll changed")
        }
        // Read by showPopupPrompt after its delay; clearPopupViews resets it to false.
        layout.interrupted = true
        // Cancelling stops a popup job that is still delaying or fading, while the view removal is
        // launched separately on the scene scope.
        popupJob?.cancelWithReason("Interrupt prompt words from scrolled")
        popupJob = null
        lifecycleScope.launch {
            clearPopupViews()
        }
    }

    /**
     * 播放高亮 View 中的动画
     */
    private suspend fun startWithAnimation(
        content: ViewGroup,
        container: ViewGroup,
        guideConf: GuideConf
    ): Boolean {
        if (layout.text.isEmpty()) {
            TutorLogger.e(TAG, "None card type hits: empty", null)
            return false
        }

        // The reused view may still be attached from a previous highlight, and addView fails on a
        // view that already has a parent.
        val lottieView = getLottieView(content.context).apply { detachFromParent() }
        val existedLayoutParams = if (container is ConstraintLayout) {
            // ConstraintLayout needs the top and start constraints to the parent for the margins
            // to act as an offset from its top-left corner.
            ConstraintLayout.LayoutParams(layout.arrowWidth, layout.arrowHeight).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = layout.marginLeft
                topMargin = layout.marginTop
            }
        } else if (container is FrameLayout || container is RelativeLayout) {
            ViewGroup.MarginLayoutParams(layout.arrowWidth, layout.arrowHeight).apply {
                leftMargin = layout.marginLeft
                topMargin = layout.marginTop
            }
        } else {
            // Other container types throw through error() in a debuggable app, and in other builds
            // they are reported and return false before the anchor has been hidden.
            if (AppContext.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                error("Unsupported highlight container")
            } else {
                CrashReporter.report("Unsupported highlight container")
            }
            return false
        }
        container.addView(lottieView, existedLayoutParams)

        val animationResult = playAnimation(lottieView)
        if (!animationResult) {
            // Without a visible frame the Lottie view is removed, no popup is scheduled and no
            // exposure is reported.
            lottieView.detachFromParent()
        } else {
            // The popup runs in its own job so start can return; interruptPopupWords cancels it
            // through popupJob.
            popupJob = lifecycleScope.launch {
                showPopupPrompt(content, guideConf)
            }
            val trace = guideConf.track?.primaryTrace
            if (trace != null) {
                TraceReporter.reportExpose(trace, container.context)
            }
        }

        return animationResult
    }

    /**
     * 判断 Lottie 动画资源是否存在
     */
    private suspend fun checkAssets(context: Context): Boolean {
        // Example: module name "math" is checked at guide/math/data.json, and playAnimation loads
        // the same path.
        val path = "${RES_PREFIX}${layout.text}"
        val result = withContext(Dispatchers.IO) {
            // Any failure to open the file, including a missing file, counts as false, and use
            // closes the stream when the file does open.
            runCatching {
                context.assets.open("${path}/data.json").use {
                    true
                }
            }.getOrDefault(false)
        }

        if (!result) {
            TutorLogger.e(TAG, "No hit card type: assets not exist", null)
        }
        return result
    }

    /**
     * 根据高亮的图标信息，设置 Lottie 动画。
     */
    private suspend fun playAnimation(view: TutorLottieAnimationView): Boolean {
        val path = "${RES_PREFIX}${layout.text}"
        // Images referenced by the JSON are loaded from the images folder beside it.
        view.imageAssetsFolder = "${path}/images"
        view.setAnimation("${path}/data.json")

        // 播放 Lottie 动画期间隐藏原始 View
        anchorView?.visibility = View.INVISIBLE
        // Suspends until the animation passes 10% progress, so the Lottie frame already covers the
        // hidden anchor before the popup is scheduled. An animation cancelled or ended before that
        // (the page pausing releases it) resumes with false. Cancelling the coroutine makes the
        // anchor visible again.
        return suspendCancellableCoroutine { continuation ->
            // 动画进度超过 10% 时恢复协程
            var lottieFrameShown = false
            view.addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
                // The flag keeps the update listener from resuming more than once, since it fires
                // on every frame.
                if (!lottieFrameShown && it.animatedFraction > 1 / 10f) {
                    lottieFrameShown = true
                    continuation.resumeSafely(true)
                }
            })
            view.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    TutorLogger.d(TAG, "Icon animation play completed: ${layout.text}")
                    continuation.resumeSafely(false)
                    // After the animation ends on its own, the anchor becomes visible again and
                    // the Lottie view is removed.
                    restoreAnchor()
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    // The anchor is not restored here because restoreAnchor, which cancels the
                    // animation, already does it.
                    continuation.resumeSafely(false)
                }
            })
            view.playAnimation()

            // Cancelling the waiting coroutine shows the anchor again and removes the Lottie view.
            continuation.invokeOnCancellation {
                restoreAnchor()
            }
        }
    }

    /**
     * 显示执行提示气泡
     * @param viewRoot 内容树根节点
     * @param guideConf 高亮配置
     */
    private suspend fun showPopupPrompt(viewRoot: ViewGroup, guideConf: GuideConf) {
        // 仅在 RESUMED 状态下显示
        if (!sceneLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        val guideWords = guideConf.guideWords
        if (guideWords.isEmpty()) {
            TutorLogger.e(TAG, "Prompt interrupt: Empty guide words", null)
            return
        }

        // The bubble appears one second after the animation passed 10%.
        delay(GUIDE_WORDS_INTERVAL_TIME)
        // 延迟期间被中断
        if (layout.interrupted) {
            TutorLogger.e(TAG, "Prompt interrupt: do not show prompt toast", null)
            return
        }

        withContext(Dispatchers.Main) {
            // 仅在 RESUMED 状态下显示
            if (!sceneLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return@withContext
            }
            val context = viewRoot.context
            // Views nulled by clearPopupViews are recreated here for each popup.
            ensureViews(context)

            val maxPopupWidth = viewRoot.width
            // The gutter keeps the bubble away from both edges, so it is measured at most the root
            // width minus two gutters.
            val gutter = Element.PopupWords.getElementOffset(context, true)
            val popupText = popupText?.apply {
                alpha = 0f
                background = Element.PopupWords.getDrawable(context)
                text = guideWords
                measure(
                    View.MeasureSpec.makeMeasureSpec(maxPopupWidth - gutter * 2, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
            } ?: return@withContext
            val popupWidth = popupText.measuredWidth
            val popupHeight = popupText.measuredHeight
            // The value kept in marginLeft is the vertical position: anchorY plus anchor height,
            // plus the arrow's offset and height, so the bubble starts just below the arrow.
            val marginLeft = layout.anchorY + layout.height + Element.PopupWordsArrow.run {
                getElementOffset(context, false) + height(context)
            }
            // Centres the bubble on centerX and then clamps it within the gutters. With centerX
            // 200, width 300, gutter 16 and root width 360, it gives 50, then 50+300 > 344, so the
            // result is 44.
            val marginRight =
                (layout.centerX - (popupWidth shr 1)).coerceAtLeast(gutter).run {
                    if (this + popupWidth > maxPopupWidth - gutter) {
                        maxPopupWidth - gutter - popupWidth
                    } else {
                        this
                    }
                }

            popupText.detachFromParent()
            val existedLayoutParams =
                ViewGroup.MarginLayoutParams(popupWidth, popupHeight).apply {
                    leftMargin = marginRight
                    topMargin = marginLeft
                }
            viewRoot.addView(popupText, existedLayoutParams)

            addArrowView(viewRoot)

            // The bubble fades in, stays five seconds and fades out; when the fade-in has no views
            // to animate, they are removed at once.
            if (fadeViews(true)) {
                delay(GUIDE_WORDS_SHOW_TIME)
                fadeViews(false)
                clearPopupViews()
            } else {
                clearPopupViews()
            }
        }
    }

    private fun ensureViews(context: Context) {
        if (popupText == null) {
            // The theme wrapper applies the body text appearance to the bubble text.
            val themeWrapper = ContextThemeWrapper(context, R.style.TextAppearance_Body2)
            popupText = AppCompatTextView(themeWrapper)
        }
        if (arrowView == null) {
            arrowView = AppCompatImageView(context)
        }
    }

    private fun addArrowView(container: ViewGroup) {
        arrowView?.run {
            val element = Element.PopupWordsArrow
            alpha = 0f
            setImageDrawable(element.getDrawable(context))
            val arrowWidth = element.width(container.context)
            val arrowHeight = element.height(container.context)
            // The arrow is centred on centerX and placed at the anchor's bottom plus its offset,
            // directly above the bubble.
            val left = layout.centerX - (element.width(context) shr 1)
            val top = layout.anchorY + layout.height + element.getElementOffset(context, false)
            detachFromParent()

            container.addView(
                this,
                ViewGroup.MarginLayoutParams(arrowWidth, arrowHeight).apply {
                    leftMargin = left
                    topMargin = top
                },
            )
        }
    }

    private fun clearPopupViews() {
        popupText?.detachFromParent()
        popupText = null
        arrowView?.detachFromParent()
        arrowView = null
        // Resetting the flag lets the next popup show.
        layout.interrupted = false
    }

    /**
     * 对 popup 及箭头作用淡入淡出动画
     */
    private suspend fun fadeViews(showing: Boolean): Boolean {
        val animators = arrayListOf<Animator>()
        val showingAlpha = if (showing) 1f else 0f
        popupText?.apply {
            // Fading out starts from the current alpha, so a view that is only partly shown does
            // not jump.
            animators += ObjectAnimator.ofFloat(this, "alpha", if (showing) 0f else alpha, showingAlpha)
        }
        arrowView?.apply {
            animators += ObjectAnimator.ofFloat(this, "alpha", if (showing) 0f else alpha, showingAlpha)
        }
        // Returns false when both views are gone, so the caller only clears.
        if (animators.isEmpty()) {
            return false
        }
        return suspendCancellableCoroutine<Boolean> { cont ->
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.playTogether(animators)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cont.resumeSafely(true)
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    cont.resumeSafely(false)
                    // A cancelled fade removes the views itself.
                    clearPopupViews()
                }
            })
            // Cancelling the coroutine cancels the set, which reaches onAnimationCancel and
            // removes the views.
            cont.invokeOnCancellation {
                animatorSet.cancel()
            }
            animatorSet.start()
            animator = animatorSet
        }
    }

    /**
     * 获取 Lottie 布局，外部调用者需要在合适时机将该 View 添加到 Layout 上，并删除
     */
    private fun getLottieView(context: Context): TutorLottieAnimationView {
        // Built lazily and reused until restoreAnchor drops it.
        var view = lottieView
        if (view == null) {
            view = TutorLottieAnimationView(context)
            lottieView = view
        }
        return view
    }

    /**
     * 向上查找指定 View 所在的 RecyclerView，到达内容根节点时停止
     */
    private fun findRecyclerView(view: View): RecyclerView? {
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            // The search stops at the activity content root, so a RecyclerView above it is not
            // found.
            if (parent.id == android.R.id.content) {
                break
            }
            if (parent is RecyclerView) {
                return parent
            }
            parent = parent.parent as? ViewGroup
        }
        return null
    }

    /**
     * All values are pixels. width and height are the anchor's visible size, arrowWidth and
     * arrowHeight size the Lottie view, and the margins are relative to the highlight container.
     */
    private class HighlightLayout {
        var width: Int = 0
        var height: Int = 0
        var anchorX: Int = 0
        var anchorY: Int = 0
        var centerX: Int = 0
        var arrowWidth: Int = 0
        var arrowHeight: Int = 0
        var marginLeft: Int = 0
        var marginTop: Int = 0
        var interrupted = false
        var text: String = ""
    }

    /**
     * Resource ids for the bubble and its arrow, where 0 marks a value the element does not use.
     */
    private enum class Element(
        @DimenRes val width: Int,
        @DimenRes val height: Int,
        @DimenRes val radius: Int,
        @DimenRes val offsetX: Int,
        @DimenRes val offsetY: Int,
        @ColorRes val color: Int,
        @DrawableRes val drawable: Int,
    ) {
        PopupWords(
            0, 0,
            R.dimen.tutor_highlight_prompt_radius,
            R.dimen.tutor_highlight_prompt_offset_x, 0,
            R.color.tutor_bstudy_popup_bg_color, 0,
        ) {
            // The bubble background is a solid colour with rounded corners of the radius
            // dimension.
            override fun getDrawable(context: Context): Drawable? {
                val drawable = ColorDrawable(getElementColor(context))
                return drawable.roundCorners(context.resources.getDimension(radius))
            }
        },
        PopupWordsArrow(
            R.dimen.tutor_highlight_arrow_width,
            R.dimen.tutor_highlight_arrow_height,
            0, 0, R.dimen.tutor_highlight_prompt_offset_y,
            R.color.tutor_bstudy_popup_bg_color, R.drawable.tutor_bstudy_popup_arrow,
        );

        open fun getDrawable(context: Context): Drawable? {
            return ContextCompat.getDrawable(context, drawable)
        }

        fun width(context: Context) = context.resources.getDimensionPixelSize(width)

        fun height(context: Context) = context.resources.getDimensionPixelSize(height)

        /**
         * A zero id returns 0 without a resource lookup; width and height have no such check.
         */
        fun getElementOffset(context: Context, forX: Boolean) =
            when (if (forX) offsetX else offsetY) {
                0 -> 0
                else -> context.resources.getDimensionPixelSize(if (forX) offsetX else offsetY)
            }

        fun getElementColor(context: Context) = ContextCompat.getColor(context, color)
    }

    companion object {
        private const val TAG = "MinorGuidanceController"
        private const val RES_PREFIX = "guide/"
        /**
         * Both times are in milliseconds: the wait before the bubble and how long it stays shown.
         */
        private const val GUIDE_WORDS_INTERVAL_TIME = 1000L
        private const val GUIDE_WORDS_SHOW_TIME = 5000L
    }
}
