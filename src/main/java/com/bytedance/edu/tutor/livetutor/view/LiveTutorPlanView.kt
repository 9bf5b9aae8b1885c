/*
 * Shows a loading screen: a rounded card holding the user's query as text or as an image, layered
 * Lottie animations, and a title animation that moves through loading steps. initLoading picks the
 * query view, then runs an entrance AnimatorSet. Its start callback sets the first title step and
 * starts the looping background and mask animations. Its end callback reveals the second mask and,
 * 500 ms later, loads a progress animation capped at 0.98. setLoadingStep and the title's end
 * listener share currentLoadingStep, and stopAnimations cancels everything on hide, detach and
 * release.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.livetutor.data.LiveTutorLoadingStep
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorPlanLayoutBinding
import com.facebook.imagepipeline.request.ImageRequestBuilder
import dt.gradient
import dt.hide
import dt.launch
import dt.setSize
import dt.show
import dt.updateMargins
import en.Logger
import er0.ToastUtils
import eu.DeviceConfig
import gr0.dp
import gr0.dpF
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import k80.ServiceLocator
import kn.LiveTutorParams
import kn.parseColor
import kotlinx.coroutines.delay
import qu.onEnd
import qu.onStart
import tq0.LottieUtils
import um.NodeHost
import vm.Node
import wt0.a_2
import xm.Attachable
import xm.ViewLifecycle
import yu0.f_2
import zt0.p_2

/**
 * The node link to the navigation bar exists only after attachNode is called; construction alone
 * does not parent the nav bar's node.
 */
class LiveTutorPlanView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), NodeHost<LiveTutorPlanView>, Attachable, ViewLifecycle {
    private val self = this
    private val node = Node(this)
    override fun getNode(): Node = node

    /**
     * Null until the first setLoadingStep; setLoadingStep compares it as Int.MIN_VALUE, and the
     * title end listener reads it to pick the follow-up animation.
     */
    var currentLoadingStep: Int? = null
    /**
     * Holds the step chosen when the entrance animation starts; it defaults to Loading1 before
     * that.
     */
    private var currentStep: Int = LiveTutorLoadingStep.Loading1.step
    /**
     * Set by initLoading to the view that shows the query, or null when the params carry neither
     * text nor image.
     */
    private var queryView: View? = null

    override fun getInstance() = self

    /**
     * Makes this view's node a child of the given node, then hangs the nav bar's node under this
     * one.
     */
    fun attachNode(node: Node) {
        getNode().setParent(node)
        binding.navBar.getNode().setParent(getNode())
    }

    /**
     * Declared before the init block because property initializers and init blocks run in textual
     * order, and init already uses binding.
     */
    private val binding: LivetutorPlanLayoutBinding =
        LivetutorPlanLayoutBinding.inflate(LayoutInflater.from(context), this)

    init {
        setupViews()
        setBackgroundColor(Color.WHITE)
        binding.navBar.setSceneType(LiveTutorNavBar.SceneType.LOADING)
    }

    fun setupViews() {
        setupPlanLayout()
        setupTitleLottie()
        // The background shimmer spans the full device width at a fixed 448dp height, independent
        // of the card size.
        LottieUtils.setSize(
            binding.liveTutorPlanBgLottie,
            DeviceConfig.width,
            448.dp
        )
    }

    private fun setupPlanLayout() {
        val containerWidth = this.containerWidth
        // Keeps a 3.489796:1 aspect ratio, for example a 936 px wide card gets 936 / 3.489796 ≈
        // 268.2, so 268 px.
        val containerHeight = (containerWidth / 3.489796f).toInt()

        // 设置外层容器尺寸
        binding.frameLayout.setSize(containerWidth, containerHeight)

        // 设置圆角背景（Ф=18）
        val cornerRadius = containerWidth * 18.dp / 342.dp

        // 创建并应用背景
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor("#F4F4F4".parseColor())
            this.cornerRadius = cornerRadius.toFloat()
        }
        binding.frameLayout.background = drawable

        // 添加圆角裁剪
        binding.frameLayout.outlineProvider = RoundOutlineProvider(cornerRadius.toFloat())
        binding.frameLayout.clipToOutline = true

        Logger.info("LiveTutorPlanView", "scaleLottie width = $containerWidth containerHeight = $containerHeight")
        // The fixed 24dp line height is part of what updateGradientMask measures against the card
        // height.
        TextViewCompat.setLineHeight(binding.planningText, 24.dp)
        // 设置遮罩动画尺寸
        LottieUtils.setSize(binding.liveTutorPlanMaskLottie1, containerWidth, containerHeight)
        LottieUtils.setSize(binding.liveTutorPlanMaskLottie2, containerWidth, containerHeight)

        // A 36dp fade from transparent to the card colour, used to soften text that is taller than
        // the card.
        binding.liveTutorGradientMask.gradient(
            intArrayOf("#00F4F4F4".parseColor(), "#99F4F4F4".parseColor(), "#FFF4F4F4".parseColor()),
            floatArrayOf(0f, 0.6f, 1f),
            Point(0, 0),
            Point(0, 36.dp)
        )
        // No text is set yet at this point, so the mask is hidden; showQueryText evaluates it
        // again.
        updateGradientMask()
    }

    /**
     * Text wins when both text and image are present. With neither, local builds show a toast, an
     * error is logged, and the entrance animation still runs with queryView null.
     */
    fun initLoading(data: LiveTutorV2Params) {
        val queryImage = LiveTutorParams.imageQuery(data)
        val queryText = LiveTutorParams.textQuery(data)
        queryView = when {
            !queryText.isNullOrEmpty() -> {
                // 文本加载处理
                Logger.info("LiveTutorPlanView", "initLoading load text, queryText = $queryText")
                binding.planningImage.hide()
                binding.planningText.show()
                showQueryText(queryText)
                binding.planningText
            }
            !queryImage.isNullOrEmpty() -> {
                // 图片加载处理
                Logger.info("LiveTutorPlanView", "initLoading load image, queryImage = $queryImage")
                binding.planningText.hide()
                // The gradient only serves overflowing text, so the image path hides it.
                binding.liveTutorGradientMask.hide()
                binding.planningImage.show()
                loadQueryImage(queryImage)
                binding.planningImage
            }
            else -> {
                if (ServiceLocator.get(AppInfoService::class)?.isLocal() == true) {
                    ToastUtils.show("参数错误，未识别到图片或文本query")
                }
                Logger.error("LiveTutorPlanView", "initLoading load error, no query text and image", true)
                null
            }
        }

        // The set ends when its longest child, the 500 ms alpha fade, ends, so onMaskAnimationEnd
        // fires about 500 ms after start.
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.frameLayout, View.TRANSLATION_Y, (-20).dpF, 0f).setDuration(250L),

                ObjectAnimator.ofFloat(binding.liveTutorPlanMaskLottie1, View.ALPHA, 0f, 1f).setDuration(500L),

                ObjectAnimator.ofFloat(binding.liveTutorPlanBgLottie, View.ALPHA, 0f, 1f).setDuration(166L)
            )

            onStart { startLoadingAnimations(data, it) }
            onEnd { onMaskAnimationEnd(it) }
            start()
        }.also { animatorSet = it }
    }

    private fun startLoadingAnimations(data: LiveTutorV2Params, it: Animator) {
        binding.liveTutorPlanTitleLottie.show()

        // Loading4 applies only when the params mark it; otherwise the sequence starts at
        // Loading1.
        currentStep = if (LiveTutorParams.isLoading4(data)) {
            LiveTutorLoadingStep.Loading4.step
        } else {
            LiveTutorLoadingStep.Loading1.step
        }
        // On the first call currentLoadingStep is null, so the step always passes the guard.
        setLoadingStep(currentStep)

        // The second mask stays hidden until the entrance animation ends.
        binding.liveTutorPlanMaskLottie2.hide()
        binding.liveTutorPlanBgLottie.show()
        binding.liveTutorPlanMaskLottie1.apply {
            imageAssetsFolder = "KuangNeiLiuGuang/images"
            setAnimation("KuangNeiLiuGuang/KuangNeiLiuGuang.json")
            // Loops until stopAnimations cancels it.
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        binding.liveTutorPlanBgLottie.apply {
            setAnimation("BGLiuGuang/BGLiuGuang.json")
            imageAssetsFolder = "BGLiuGuang/images"
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    private fun onMaskAnimationEnd(it: Animator) {
        binding.liveTutorPlanMaskLottie2.show()
        startEdgeLottie()
    }

    /**
     * The gradient mask is recomputed after the text changes, because its visibility depends on
     * the measured text height.
     */
    private fun showQueryText(queryText: String) {
        binding.planningText.setLaTeXText(queryText)
        updateGradientMask()
    }

    /**
     * Shows the fade only when visible, non-empty text is taller than the card at the width the
     * text actually gets.
     */
    private fun updateGradientMask() {
        if (binding.planningText.isVisible &&
            !binding.planningText.text.isNullOrEmpty()
        ) {
            // 获取实际高度（已显式设置）
            val containerHeight = binding.frameLayout.layoutParams?.height ?: 0

            val layoutParams = binding.planningText.layoutParams as? ViewGroup.MarginLayoutParams
                ?: run {
                    // 文本框没有设置layoutParams
                    binding.liveTutorGradientMask.hide()
                    return
                }

            // For example, a 936 px card with 48 px margins on each side measures the text at 840
            // px.
            val textWidth = containerWidth - layoutParams.leftMargin - layoutParams.rightMargin
            val (textWidthMeasSpec, textHeightMeasSpec) =
                Pair(
                    View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )

            // 测量文本
            binding.planningText.measure(textWidthMeasSpec, textHeightMeasSpec)
            val textHeight = binding.planningText.measuredHeight

            // 判断高度溢出
            if (textHeight > containerHeight) {
                binding.liveTutorGradientMask.show()
            } else {
                binding.liveTutorGradientMask.hide()
            }
        } else {
            // 文本为空或不可见
            binding.liveTutorGradientMask.hide()
        }
    }

    /**
     * Builds a request and controller from the URL with an ImageLoadListener passed in. It applies
     * ScaleTransformer to the view's hierarchy, then installs the controller.
     */
    private fun loadQueryImage(imageUrl: String) {
        val imagePipelineConfig = ImageRequestBuilder.G(Uri.parse(imageUrl))
            .W(true)
            .a()

        val controllerListener = ImageLoadListener()
        val controller = rt0.c.i().G(imagePipelineConfig)
            .C(controllerListener)
            .a(binding.planningImage.controller)
            .build()

        // If the hierarchy is null, no custom scale type is set.
        binding.planningImage.hierarchy?.apply {
            s(ScaleTransformer())
        }

        binding.planningImage.controller = controller
    }

    /**
     * Fits the image to the parent's width, aligns it to the left edge, and centres it vertically
     * only when it is shorter than the parent.
     */
    private class ScaleTransformer : p_2.b {
        override fun a(
            outTransform: Matrix,
            parentBounds: Rect,
            childWidth: Int,
            childHeight: Int,
            focusX: Float,
            focusY: Float
        ): Matrix {
            // A zero-sized image gets an identity matrix, which also avoids dividing by zero.
            return if (childWidth == 0 || childHeight == 0) {
                outTransform.reset()
                outTransform
            } else {
                // 按宽度缩放，纵向偏移不小于 0
                val scale = parentBounds.width().toFloat() / childWidth
                // Parent 900x300 at (0,0) with a 450x100 child gives scale 2, height 200, dy 50. A
                // 450x300 child scales to 600 tall, so the negative offset clamps to 0, it is
                // top-aligned and the card outline crops the bottom.
                val dy = parentBounds.top + ((parentBounds.height() - childHeight * scale) / 2f).coerceAtLeast(0f)

                // 应用缩放，左对齐并垂直居中
                outTransform.setScale(scale, scale)
                outTransform.postTranslate(
                    parentBounds.left.toFloat(), // 保持左边界对齐
                    dy
                )
                outTransform
            }
        }
    }

    private fun setupTitleLottie() {
        // After Loading1's one-shot frames 0–77, this loops frames 77–180. After the one-shot
        // Loading2 or Loading3, it switches to a looping BeginExplanation. Other steps set
        // infinite repeats, and this listener has no branch for them.
        binding.liveTutorPlanTitleLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                with(binding.liveTutorPlanTitleLottie) {
                    when (currentLoadingStep) {
                        LiveTutorLoadingStep.Loading1.step -> {
                            setMinAndMaxFrame(77, 180)
                            repeatCount = LottieDrawable.INFINITE
                            playAnimation()
                        }
                        LiveTutorLoadingStep.Loading2.step, LiveTutorLoadingStep.Loading3.step -> {
                            imageAssetsFolder = "LoadingCollection/images"
                            setAnimation("LoadingCollection/BeginExplanation.json")
                            repeatCount = LottieDrawable.INFINITE
                            playAnimation()
                        }
                    }
                }
            }
        })

        // Foldables use a fixed 390dp width with a margin of 15% of the device width.
        val width = if (DeviceConfig.foldable) {
            390.dp
        } else {
            DeviceConfig.width
        }
        // For example, a 1080 px width gives 1080 / 3.4210527 ≈ 315.7, so 315 px tall.
        val height = (width / 3.4210527f).toInt()
        if (DeviceConfig.foldable) {
            binding.liveTutorPlanTitleLottie.updateMargins((DeviceConfig.width * 0.15f).toInt())
        }
        binding.liveTutorPlanTitleLottie.setSize(width, height)
        LottieUtils.setSize(
            binding.liveTutorPlanTitleLottie,
            width,
            height
        )
    }

    override fun setLoadingStep(step: Int?) {
        // Accepts a step that is higher than the current one, with null counted as Int.MIN_VALUE,
        // or any step once the title is idle. For example, with step 2 playing, a request for step
        // 1 is ignored until the title stops. Looping steps keep isAnimating true, so only higher
        // steps replace them. A step matching no branch is still stored.
        if ((currentLoadingStep ?: Int.MIN_VALUE) < (step ?: Int.MIN_VALUE) ||
            !binding.liveTutorPlanTitleLottie.isAnimating) {
            Logger.info("LiveTutorPlanView", "[LiveTutorPlanView] setLoadingStep step = $step")
            currentLoadingStep = step
            when (step) {
                LiveTutorLoadingStep.Loading1.step -> {
                    with(binding.liveTutorPlanTitleLottie) {
                        imageAssetsFolder = "LoadingCollection/images"
                        setAnimation("LoadingCollection/UnderstandQuestion.json")
                        // Only the intro frames play here; the end listener continues with the
                        // 77–180 loop.
                        setMinAndMaxFrame(0, 77)
                        repeatCount = 0
                        playAnimation()
                    }
                }
                LiveTutorLoadingStep.Loading2.step -> {
                    with(binding.liveTutorPlanTitleLottie) {
                        imageAssetsFolder = "LoadingCollection/images"
                        setAnimation("LoadingCollection/PictureLoading.json")
                        // Plays once; the end listener then switches to the looping
                        // BeginExplanation.
                        repeatCount = 0
                        playAnimation()
                    }
                }
                LiveTutorLoadingStep.Loading3.step -> {
                    with(binding.liveTutorPlanTitleLottie) {
                        imageAssetsFolder = "LoadingCollection/images"
                        setAnimation("LoadingCollection/TextLoading.json")
                        repeatCount = 0
                        playAnimation()
                    }
                }
                LiveTutorLoadingStep.Loading4.step -> {
                    with(binding.liveTutorPlanTitleLottie) {
                        imageAssetsFolder = "LoadingCollection/images"
                        setAnimation("LoadingCollection/BeginExplanation.json")
                        repeatCount = LottieDrawable.INFINITE
                        playAnimation()
                    }
                }

                LiveTutorLoadingStep.SubAgent.step -> {
                    with(binding.liveTutorPlanTitleLottie) {
                        imageAssetsFolder = "loading_999/images"
                        setAnimation("loading_999/StartNow.json")
                        repeatCount = LottieDrawable.INFINITE
                        playAnimation()
                    }
                }
            }
        }
    }

    fun completeProgressBar() {
        // Sets progress to 1 on the bar that startEdgeLottie configures with a 0.98 maximum.
        binding.liveTutorPlanMaskLottie2.setProgress(1f)
    }

    fun stopAnimations() {
        binding.liveTutorPlanTitleLottie.cancelAnimation()
        binding.liveTutorPlanBgLottie.cancelAnimation()
        binding.liveTutorPlanMaskLottie1.cancelAnimation()
        binding.liveTutorPlanMaskLottie2.cancelAnimation()
        // Listeners are removed before cancel because AnimatorSet.cancel also reports an end,
        // which would otherwise start the progress bar after a stop.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both INVISIBLE and GONE stop the animations; becoming visible again does not restart
        // them.
        if (visibility != View.VISIBLE) {
            stopAnimations()
        }
    }

    /**
     * On load it logs the decoded image size and ignores a null image. On failure it shows a toast
     * and logs the throwable.
     */
    private class ImageLoadListener : a_2<f_2>() {
        override fun e(id: String?, loadedImage: f_2?, anim: Animatable?) {
            super.e(id, loadedImage, anim)
            loadedImage ?: return
            Logger.info("LiveTutorPlanView", "loadImage onLoadSuccess width = ${loadedImage.width} height = ${loadedImage.height}")
        }

        override fun d(id: String?, throwable: Throwable?) {
            super.d(id, throwable)
            ToastUtils.show("图片加载失败")
            Logger.error("LiveTutorPlanView", "loadImage onLoadFailed throwable = $throwable", true)
        }
    }

    private fun startEdgeLottie() {
        // Waits 500 ms after the entrance ends, then loads the progress animation with its maximum
        // progress capped at 0.98.
        launch {
            delay(500)
            binding.liveTutorPlanMaskLottie2.apply {
                imageAssetsFolder = "JinDuTiao/images"
                setAnimation("JinDuTiao/JinDuTiao.json")
                setMaxProgress(0.98f)
            }
        }
    }

    /**
     * Null until initLoading runs, which is why stopAnimations uses safe calls on it.
     */
    private var animatorSet: AnimatorSet? = null

    private class RoundOutlineProvider(
        private val radius: Float
    ) : ViewOutlineProvider() {
        /**
         * Reads the view's current size on each call, so the clip follows resizes; the radius is
         * fixed at construction.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0, 0, view.width, view.height,
                radius
            )
        }
    }

    /**
     * The card width is 70% of the device width on foldables and the full width otherwise, minus
     * 24dp per side. For example, 1080 px at density 3 gives 1080 − 144 = 936.
     */
    private val containerWidth get() = (DeviceConfig.width * (if (DeviceConfig.foldable) 0.7f else 1f) - 24.dp * 2).toInt()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops all animations when the view leaves the window.
        stopAnimations()
    }

    override fun release() {
        // Release only stops the animations.
        stopAnimations()
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams {
        // The host gets layout params that fill the parent in both directions.
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object

}
