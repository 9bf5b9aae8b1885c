/*
 * Shows the live tutor's planning and loading card: the user's text or image query sits inside a
 * rounded container, layered with background, mask and title Lottie views. bind() must run first.
 * It attaches the view model and picks the query content. It then runs a 500 ms entrance
 * AnimatorSet whose end block sets up the looping assets and the first title step. After bind, the
 * view model's loadingStep LiveData drives setLoadingStep, and its configuration LiveData re-runs
 * the sizing in setupViews. currentStep, loadingStep and loadingAnimator are shared between these
 * paths, stopAnimations and restartAnimations.
 */
package com.bytedance.edu.tutor.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieDrawable
import com.bytedance.common.animator.ktx.doOnCancel
import com.bytedance.common.animator.ktx.doOnEnd
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.LiveTutorLoadingStep
import com.bytedance.edu.tutor.live.data.getImageDataUri
import com.bytedance.edu.tutor.live.data.getUserTextQuery
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorPlanLayoutBinding
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.tools.getLifecycleOwner
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.viewLaunch
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.lottie.scaleLottie
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder

import kotlinx.coroutines.delay

class LiveTutorPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: LiveTutorPlanLayoutBinding

    /**
     * Step last applied to the title Lottie, null until the first setLoadingStep. The title end
     * listener reads it to choose its loop range.
     */
    private var currentStep: Int? = null

    /**
     * Null until bind, so the exit click does nothing before then.
     */
    private var viewModel: LiveTutorViewModel? = null

    /**
     * Holds planningText or planningImage, whichever bind chose, or null when there is no query.
     */
    private var loadingContent: View? = null

    /**
     * Step that restartAnimations replays. Only the entrance end block writes it: Loading3 for a
     * text query, Loading1 otherwise. Observed steps update currentStep, not this field.
     */
    private var loadingStep = LiveTutorLoadingStep.Loading1.step

    /**
     * setupViews runs again on every configuration change. This flag keeps initTitleLottie from
     * adding a second end listener.
     */
    private var titleListenerAdded = false

    /**
     * The binding inflates into this view, so setupViews can size the children right away.
     */
    init{
        binding = LiveTutorPlanLayoutBinding.inflate(LayoutInflater.from(context),this)
        setupViews()
        binding.topBar.setButtonsVisible(false, false)
        binding.topBar.setOnExitClick { viewModel?.onExitClick() }
    }

    private var loadingAnimator: AnimatorSet? = null

    /**
     * Called from init and from the configuration observer, so every size follows the current
     * PadAdapter.maxScreenWidth.
     */
    private fun setupViews() {
        layoutContents()
        initTitleLottie()
        scaleLottie(binding.liveTutorPlanBgLottie, PadAdapter.maxScreenWidth, UiUtils.dpToPx(448))
    }


    private fun layoutContents() {
        // Height keeps a 342:98 aspect. On a 1080 px phone at density 3, the width is 1080 - 2*72
        // = 936, so the height is 936/3.49 = 268.
        val width = getContainerWidth()
        val height = (width / (342 / 98f)).toInt()
        binding.container.setSize(width, height)
        // 圆角半径按 18/342 的比例随容器宽度缩放
        val radius = (UiUtils.dpToPx(18) * width / UiUtils.dpToPx(342)).toFloat()
        // The rounded drawable paints the corners, and clipToOutline with the same radius also
        // clips children such as the query image. With the example above the radius is about
        // 54*936/1026 = 49 px.
        binding.container.run {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.setColor(Color.parseColor("#F4F4F4"))
            drawable.cornerRadius = radius
            background = drawable

            outlineProvider = RoundOutlineProvider(radius)
            clipToOutline = true
        }
        binding.planningText.run {
            TextViewCompat.setLineHeight(this, UiUtils.dpToPx(24))
        }

        TutorLiveManager.logDebug("[LiveTutorPlanView] scaleLottie width = $width containerHeight = $height")
        // Both masks are scaled to the container's size so that they overlay the card exactly.
        scaleLottie(binding.liveTutorPlanMaskLottie1, width, height)
        scaleLottie(binding.liveTutorPlanMaskLottie2, width, height)

    }

    /**
     * A non-empty text query wins over an image. With neither, only a log is written, plus a toast
     * when isLocal() is true. The entrance animation and observation still run.
     */
    fun bind(viewModel: LiveTutorViewModel) {
        this.viewModel = viewModel
        val queryImage = viewModel.params?.getImageDataUri()
        val queryText = viewModel.params?.getUserTextQuery()
        var loadingContent: View? = null
        if(!queryText.isNullOrEmpty()){
            TutorLiveManager.logDebug("[LiveTutorPlanView] initLoading load text, queryText = $queryText")
            binding.planningImage.hide()
            loadingContent = binding.planningText.apply { show()
                setPlanText(queryText) }
        }else if(!queryImage.isNullOrEmpty()){
            TutorLiveManager.logDebug("[LiveTutorPlanView] initLoading load image, queryImage = $queryImage")
            binding.planningText.hide()
            loadingContent = binding.planningImage.apply{ show()
                loadImage(queryImage) }
        } else {
            if(getService<AppInfoService>()?.isLocal() == true) {
                ToastManager.show("参数错误，未识别到图片或文本query")
            }
            viewModel.logInfo("LiveTutorPlanView", "initLoading load error, no query text and image")
        }
        this.loadingContent = loadingContent
        // The container slides down 20dp into place while the first mask and the background fade
        // in. Because playTogether is used, the set lasts as long as its longest child, 500 ms.
        val contentAnimator = ObjectAnimator.ofFloat(binding.container, View.TRANSLATION_Y, UiUtils.dpToPxFloat(-20), 0f).apply{
            duration = 250
        }

        val maskAnimator = ObjectAnimator.ofFloat(binding.liveTutorPlanMaskLottie1, View.ALPHA, 0f, 1f).apply{
            duration = 500
        }
        val backgroundAnimator = ObjectAnimator.ofFloat(binding.liveTutorPlanBgLottie, View.ALPHA, 0f, 1f).apply{
            duration = 166
        }
        val animatorSet = AnimatorSet().apply{
            playTogether(contentAnimator, maskAnimator, backgroundAnimator)
            this.doOnEnd {
                binding.liveTutorPlanTitleLottie.show()
                // Stored so that restartAnimations can replay the same starting step.
                loadingStep = if(!queryText.isNullOrEmpty()) LiveTutorLoadingStep.Loading3.step else LiveTutorLoadingStep.Loading1.step
                setLoadingStep(loadingStep)
                // The second mask is hidden on a normal end and shown only in the cancel path
                // below.
                binding.liveTutorPlanMaskLottie2.hide()
                binding.liveTutorPlanBgLottie.show()
                binding.liveTutorPlanMaskLottie1.run{
                    imageAssetsFolder = "KuangNeiLiuGuang/images"
                    setAnimation("KuangNeiLiuGuang/KuangNeiLiuGuang.json")
                    repeatCount = LottieDrawable.INFINITE
                    e()
                }

                binding.liveTutorPlanBgLottie.run{
                    setAnimation("BGLiuGuang/BGLiuGuang.json")
                    imageAssetsFolder = "BGLiuGuang/images"
                    repeatCount = LottieDrawable.INFINITE
                    e()
                }
            }
            // On cancel, the second mask is shown and startEdgeLottie loads the progress asset
            // after its delay.
            this.doOnCancel {
                binding.liveTutorPlanMaskLottie2.show()
                startEdgeLottie()
            }
        }
        animatorSet.start()
        // Kept so that stopAnimations can cancel the entrance set.
        loadingAnimator = animatorSet
        // Observation starts after the entrance set has begun, so an observed step can reach
        // setLoadingStep before the end block applies its own step.
        observeViewModel(viewModel)
    }

    private fun setPlanText(text: String) {
        binding.planningText.text = text
    }

    /**
     * setOldController hands the current controller to the builder. The custom scale type is set
     * on the hierarchy before the new controller is attached.
     */
    private fun loadImage(url: String) {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .b(true)
            .build()

        val controller = Fresco.newDraweeControllerBuilder()
            .b(request)
            .setControllerListener(ImageLoadListener())
            .setOldController(binding.planningImage.controller)
            .build()

        binding.planningImage.hierarchy?.setActualImageScaleType(PlanScaleTransform())
        binding.planningImage.controller = controller
    }

    private fun observeViewModel(viewModel: LiveTutorViewModel) {
        // Without a lifecycle owner, neither LiveData is observed and step changes never reach
        // this view.
        val owner = context.getLifecycleOwner() ?: return
        viewModel.viewState.let{
            it.state.loadingStep.observe(owner, Observer(::setLoadingStep))
            it.state.configuration.observe(owner, Observer { setupViews() })
        }
    }


    private fun initTitleLottie() {
        // When a one-shot title pass ends, the title is limited to [getStepFrameCount,
        // getStepFrameLimit] and set to repeat forever. Loading1, for example, runs frames 0 to
        // 165 once and then loops 165 to 267.
        if (!titleListenerAdded) binding.liveTutorPlanTitleLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                val stepFrameCount = currentStep.getStepFrameCount()
                val limitFrame = currentStep.getStepFrameLimit()
                binding.liveTutorPlanTitleLottie.run {
                    setMinAndMaxFrame(stepFrameCount, limitFrame)
                    repeatCount = LottieDrawable.INFINITE
                    e()
                }
            }
        })
        titleListenerAdded = true

        // On a pad the title is 390dp wide; on a phone it takes the full screen width. The height
        // keeps 390:198, so a 1080 px width gives 1080/1.97 = 548.
        val titleWidth = if(PadAdapter.detectPad()) UiUtils.dpToPx(390)  else PadAdapter.maxScreenWidth
        val titleHeight = (titleWidth / (390f / 198f)).toInt()
        if(PadAdapter.detectPad())
            // On a pad, 15% of the screen width goes to setMargins, for example 300 px on a 2000
            // px screen.
            binding.liveTutorPlanTitleLottie.setMargins((PadAdapter.maxScreenWidth * 0.15f).toInt())
        binding.liveTutorPlanTitleLottie.setSize(titleWidth, titleHeight)
        scaleLottie(binding.liveTutorPlanTitleLottie, titleWidth, titleHeight)
    }


    /**
     * Waits 500 ms in viewLaunch, then loads the progress asset into the second mask. maxProgress
     * is capped at 0.98 so the progress cannot reach its last frame until completeProgress lifts
     * the cap.
     */
    fun startEdgeLottie() {
        viewLaunch {
            delay(500)
            binding.liveTutorPlanMaskLottie2.run{
                imageAssetsFolder = "JinDuTiao/images"
                setAnimation("JinDuTiao/JinDuTiao.json")
                maxProgress = 0.98f
            }
        }
    }

    fun setLoadingStep(step: Int?) {
        // The early return needs both the same step and a true result from i(), so a repeated step
        // is re-applied whenever i() is false.
        if(step == currentStep && binding.liveTutorPlanTitleLottie.i()) return
        TutorLiveManager.logDebug("[LiveTutorPlanView] setLoadingStep step = $step")
        // currentStep changes before the asset swap, even for a step with no branch below, which
        // leaves the title unchanged.
        currentStep = step
        when(step){
            // Each loading step runs once, starting at frame 0. Its end frame equals
            // getStepFrameCount, so the end listener's loop starts where this pass stops.
            LiveTutorLoadingStep.Loading1.step -> {
                binding.liveTutorPlanTitleLottie.run {
                    imageAssetsFolder = "loading_1/images"
                    setAnimation("loading_1/ChuBuJiaZaiWenAn.json")
                    setMinAndMaxFrame(0, 165)
                    repeatCount = 0
                    e()
                }
            }

            LiveTutorLoadingStep.Loading2.step -> {
                binding.liveTutorPlanTitleLottie.run {
                    imageAssetsFolder = "loading_2/images"
                    setAnimation("loading_2/changJiaZai.json")
                    setMinAndMaxFrame(0, 548)
                    repeatCount = 0
                    e()
                }
            }
            LiveTutorLoadingStep.Loading3.step -> {
                binding.liveTutorPlanTitleLottie.run {
                    imageAssetsFolder = "loading_3/images"
                    setAnimation("loading_3/duanJiaZai.json")
                    setMinAndMaxFrame(0, 122)
                    repeatCount = 0
                    e()
                }
            }

            // SubAgent repeats its whole asset. getStepFrameCount and getStepFrameLimit give it 0
            // and Integer.MAX_VALUE.
            LiveTutorLoadingStep.SubAgent.step -> {
                binding.liveTutorPlanTitleLottie.run {
                    imageAssetsFolder = "loading_999/images"
                    setAnimation("loading_999/StartNow.json")
                    repeatCount = LottieDrawable.INFINITE
                    e()
                }
            }
        }
    }

    /**
     * Lifts the 0.98 cap set in startEdgeLottie and moves the progress to its last frame.
     */
    fun completeProgress() {
        binding.liveTutorPlanMaskLottie2.maxProgress = 1f
        binding.liveTutorPlanMaskLottie2.progress = 1f
    }

    /**
     * Runs on detach and whenever visibility leaves VISIBLE. The entrance set is cancelled before
     * j() is called on each Lottie.
     */
    fun stopAnimations() {
        loadingAnimator?.cancel()
        binding.liveTutorPlanTitleLottie.j()
        binding.liveTutorPlanBgLottie.j()
        binding.liveTutorPlanMaskLottie1.j()
        binding.liveTutorPlanMaskLottie2.j()
    }

    /**
     * Re-applies the stored starting step, not the last observed one, then calls e() on the other
     * three Lottie views. The entrance set is not replayed.
     */
    fun restartAnimations() {
        setLoadingStep(loadingStep)
        binding.liveTutorPlanBgLottie.e()
        binding.liveTutorPlanMaskLottie1.e()
        binding.liveTutorPlanMaskLottie2.e()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both INVISIBLE and GONE stop the animations. Becoming visible again restarts nothing;
        // restartAnimations must be called.
        if (visibility != VISIBLE) stopAnimations()

    }

    /**
     * Frame where a step's one-shot pass ends and its loop begins. Any other step, or null, gives
     * 0.
     */
    private fun Int?.getStepFrameCount(): Int {
        return when (this) {
            LiveTutorLoadingStep.Loading1.step -> 165
            LiveTutorLoadingStep.Loading2.step -> 548
            LiveTutorLoadingStep.Loading3.step -> 122
           else -> 0
        }
    }

    /**
     * Last frame of each step's loop. Any other step gives Integer.MAX_VALUE.
     */
    private fun Int?.getStepFrameLimit(): Int {
        return when (this) {
            LiveTutorLoadingStep.Loading1.step -> 267
            LiveTutorLoadingStep.Loading2.step -> 725
            LiveTutorLoadingStep.Loading3.step -> 300
            else -> Integer.MAX_VALUE
        }
    }

    private fun getContainerWidth(): Int {
        // A pad uses 70% of the screen width, a phone all of it, with 24dp removed on each side.
        return (PadAdapter.maxScreenWidth * (if (PadAdapter.detectPad()) 0.7f else 1.0f) - UiUtils.dpToPx(24) * 2).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    /**
     * Adds no overrides, so every load callback keeps the base class's empty behaviour.
     */
    private class ImageLoadListener : BaseControllerListener<ImageInfo>()

    // 按宽度铺满，高度不足时垂直居中，超出时顶部对齐
    private class PlanScaleTransform : ScalingUtils.ScaleType {
        /**
         * Example with parent bounds 900x600 at the origin: a 1000x200 image scales by 0.9 to a
         * height of 180 and is offset (600-180)/2 = 210. A 500x1000 image scales by 1.8 to a
         * height of 1800, and the negative offset is clamped to 0.
         */
        override fun getTransform(
            outTransform: Matrix,
            parentBounds: Rect,
            width: Int,
            height: Int,
            focalPoint_x: Float,
            focalPoint_y: Float
        ): Matrix {
            // A zero dimension would divide by zero in the scale, so an identity matrix is
            // returned instead.
            if (width == 0 || height == 0) {
                outTransform.reset()
                return outTransform
            }
            val finalWidth = parentBounds.width()
            val finalHeight = parentBounds.height()
            val scale = finalWidth.toFloat() / width
            val topOffset = (((finalHeight - height * scale) / 2f).coerceAtLeast(0f) + parentBounds.top)
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(parentBounds.left.toFloat(), topOffset)
            return outTransform
        }
    }

    companion object
}
