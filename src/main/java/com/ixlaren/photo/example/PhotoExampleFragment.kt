/*
 * Plays a series of local example videos step by step and lets the user move on or close the page.
 * onCreate reads the search mode, AI mode and auto-show flag from the arguments and asks the
 * shared view model to prepare data. onViewCreated wires the buttons and observes the loading
 * status; on SUCCESS, playCurrentVideo loads the clip at currentStep and attaches playerListener.
 * Near the end of a clip, that listener either advances to the next step itself or enables the
 * next button. currentStep indexes vidList and isLoop in parallel and is looked up in
 * specialNextBtnIndexes and specialCloseBtnIndexes.
 */
package com.ixlaren.photo.example

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.mediaTool.video.widget.VideoErrorView
import com.bytedance.edu.tutor.player.ProgressListener
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.factory.DefaultPlayerFactory
import com.bytedance.edu.tutor.player.source.local.LocalVideoSource
import com.bytedance.edu.tutor.player.pausePlayer
import com.bytedance.edu.tutor.player.removeProgressListener
import com.bytedance.edu.tutor.player.setAutoPlay
import com.bytedance.edu.tutor.tools.DebugUtil
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.prefs.SearchPrefs
import com.ixlaren.photo.process.ButtonEvent
import com.ixlaren.photo.process.OptionalParamsEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.uikit.ai.AISearchDetailMode

/**
 * 拍照搜题使用动画
 */
class PhotoExampleFragment :
  BaseStatisticsFragment() {

  private val tag = javaClass.simpleName

  companion object {
    /**
     * Group size used by getGuideKey when it maps steps to guide numbers.
     */
    private const val PARAM_DEFAULT_SIZE = 2
    private const val TAG = "PhotoExampleFragment"
    /**
     * exitPage pops back to, and including, the back stack entry with this name.
     */
    const val PHOTO_EXAMPLE_TAG = TAG

    const val SEARCH_MODE_KEY = "searchMode"
  }

  private val videoRatio = 0.4620853f  // 示例视频的宽高比

  /**
   * Index into vidList and isLoop. It only grows, through playerListener or onNextClicked, and
   * both check against vidList.lastIndex first, so it never goes past the last video.
   */
  private var currentStep = 0
  private var searchMode: SearchMode = SearchMode.AI_QA
  private var aiMode: AISearchDetailMode = AISearchDetailMode.SINGLE
  /**
   * Set once loading succeeds, so that onDestroyView records in SearchPrefs that the examples were
   * shown.
   */
  private var videoCompleted = false
  /**
   * Taken on LOADING and subtracted on SUCCESS or FAILED to get the tracked load time; the event
   * is skipped when the result is not positive.
   */
  private var loadStartTime: Long = 0L

  /**
   * Scoped to the activity, so this state outlives the fragment's view and is shared with the
   * activity's other users of this view model.
   */
  private val viewModel: PhotoExampleViewModel by lazy {
    ViewModelProvider(requireActivity()).get(PhotoExampleViewModel::class.java)
  }

  /**
   * Progress callback interval in milliseconds, also used as the unit of the end-of-clip margin.
   */
  private val stepDelay: Long = 50
  /**
   * Fires every stepDelay ms and treats a clip as ended once progress is within 4 * 50 = 200 ms of
   * its duration, e.g. at 2800 for a 3000 ms clip, because callbacks may not land exactly on the
   * end. It removes itself first so the step change happens only once; duration > 0 skips the case
   * where the duration is still unknown.
   */
  private val playerListener = object : ProgressListener {
    override fun onUpdate(progress: Long) {
      val duration = requireView().findViewById<SimpleVideoView>(R.id.vj).player?.getDuration2() ?: 0L
      TutorLogger.instance.debug(tag, "progress = $progress, duration = $duration")
      if (duration > 0 && progress >= duration - 4 * stepDelay) {
        removeProgressListener(requireView().findViewById(R.id.vj), this)
        // A non-looping step that is not the last one advances on its own. A looping step or the
        // last step waits for the user, so the next button is enabled instead.
        if (!viewModel.examplesInfo.isLoop[currentStep]
          && currentStep != viewModel.examplesInfo.vidList.lastIndex
        ) {
          TutorLogger.instance.debug(tag, "currentStep++ and playVideo()")
          currentStep++
          playCurrentVideo()
        } else {
          TutorLogger.instance.debug(tag, "setNextEnabled(true)")
          updateNavigation(true)
        }
      }
    }
  }
  /**
   * Lets applyVideoRatio resize only once; a second pass would measure the view after it was
   * already shrunk.
   */
  private var aspectApplied = false

  /** 是否从拍照搜题自动跳转至此页 */
  private var autoShow: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TutorLogger.setDebug(DebugUtil.isDebug(context))
    videoCompleted = false
    // A missing or unknown mode falls back to AI_QA.
    searchMode = SearchMode.findByValue3(arguments?.getString(SEARCH_MODE_KEY) ?: "")
      ?: SearchMode.AI_QA
    // A value of 1 selects SINGLE, and null arguments default to 1. A missing key reads as 0 from
    // Bundle.getInt and so selects WHOLE, as does any value other than 1.
    aiMode = if ((arguments?.getInt("aiMode")
        ?: 1) == 1
    ) AISearchDetailMode.SINGLE else AISearchDetailMode.WHOLE

    autoShow = arguments?.getBoolean("isAutoShow") ?: false
    // Starts loading; the outcome arrives through loadingStatusView, which onViewCreated observes.
    viewModel.prepareData(searchMode, aiMode)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_photo_example_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Sets the listeners and the disabled next button before status updates begin to drive
    // playback.
    setupClickListeners()
    observeLoadingStatus()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    TutorLogger.instance.info(tag, "释放播放器")
    // Resets the player so playback stops once the view is torn down.
    requireView().findViewById<SimpleVideoView>(R.id.vj).player?.reset()

    if (videoCompleted) {
      SearchPrefs.setAlreadyShowExamples(true)
    }
  }

  private fun setupClickListeners() {
    // Tracks the page opening as either auto or click.
    val eventParam = OptionalParamsEvent(
      if (autoShow) "auto" else "click"
    )   // 埋点
    PhotoSearchConfig.trackEvent(eventParam, context)

    // The empty listener makes the root consume clicks so they don't reach views beneath it.
    requireView().findViewById<ConstraintLayout>(R.id.vh).setOnClickListener { }
    // Posted so the video view has been laid out and has a non-zero size.
    requireView().findViewById<ConstraintLayout>(R.id.vh).post { applyVideoRatio() }
    // Both close buttons behave the same; updateCloseButtons shows one at a time.
    setClickListener(requireView().findViewById<ImageView>(R.id.va)) {
      PhotoSearchConfig.trackEvent(ButtonEvent("close"), context)
      exitPage()
    }
    setClickListener(requireView().findViewById<ImageView>(R.id.vb)) {
      PhotoSearchConfig.trackEvent(ButtonEvent("close"), context)
      exitPage()
    }
    // Both next buttons behave the same; updateNavigation shows only one of them.
    setClickListener(requireView().findViewById<FrameLayout>(R.id.vd)) {
      PhotoSearchConfig.trackEvent(ButtonEvent(getGuideKey()), context)
      onNextClicked()
    }
    setClickListener(
      requireView().findViewById<FrameLayout>(R.id.ve)
    ) {
      PhotoSearchConfig.trackEvent(ButtonEvent(getGuideKey()), context)
      onNextClicked()
    }
    updateNavigation(false)
  }

  /**
   * 将视频裁剪成容器比例，视频才可以中心裁剪
   * 防止视频比例和容器比例出现差值，导致视频边缘出现不需要的内容
   */
  private fun applyVideoRatio() {
    val videoView = view?.findViewById<SimpleVideoView>(R.id.vj)
    // Returns when the fragment is detached or its view is gone by the time the posted call runs.
    if (!isAdded || videoView == null) return
    var containerWidth = videoView.width
    var containerHeight = videoView.height
    if (aspectApplied || containerWidth <= 0 || containerHeight <= 0) return
    aspectApplied = true
    // Shrinks one side so the view's ratio matches videoRatio. For a 1000x2000 view (ratio 0.5)
    // the width becomes 2000 * 0.4620853 = 924. For a 400x1000 view (ratio 0.4) the height becomes
    // 400 / 0.4620853 = 865.
    val containerRatio = containerWidth.toFloat() / containerHeight
    TutorLogger.instance.info("VideoView ratio=${videoRatio}, container ratio = $containerRatio")
    if (videoRatio >= containerRatio) {
      containerHeight = (containerWidth / videoRatio).toInt()
    } else {
      containerWidth = (containerHeight * videoRatio).toInt()
    }
    videoView.setSize(containerWidth, containerHeight)
  }

  private fun observeLoadingStatus() {
    // Observing with viewLifecycleOwner stops updates once the view is destroyed.
    viewModel.loadingStatusView.observe(viewLifecycleOwner) { status ->
      TutorLogger.instance.info(tag, "${status.name} receive!")
      when (status) {
        PhotoExampleViewModel.LoadingStatus.LOADING -> {
          loadStartTime = SystemClock.elapsedRealtime()
          requireView().findViewById<VideoErrorView>(R.id.vi).setStatus(LoadResult.START_LOAD)
          requireView().findViewById<VideoErrorView>(R.id.vi).show()
          updateNavigation(false, isLoading = true)
        }

        PhotoExampleViewModel.LoadingStatus.SUCCESS -> {
          val loadDuration = SystemClock.elapsedRealtime() - loadStartTime
          if (loadDuration > 0) {
            val param = OptionalParamsEvent(
              if (autoShow) "auto" else "click",
              loadDurationTime = loadDuration,
              loadSuccess = true
            )   // 埋点
            PhotoSearchConfig.trackEvent(param, context)
          }
          videoCompleted = true
          requireView().findViewById<VideoErrorView>(R.id.vi).hide()
          playCurrentVideo()
        }

        PhotoExampleViewModel.LoadingStatus.FAILED -> {
          val loadDuration = SystemClock.elapsedRealtime() - loadStartTime
          if (loadDuration > 0) {
            val param = OptionalParamsEvent(
              if (autoShow) "auto" else "click",
              loadDurationTime = loadDuration,
              loadSuccess = false
            )   // 埋点
            PhotoSearchConfig.trackEvent(param, context)
          }
          requireView().findViewById<VideoErrorView>(R.id.vi).show()
          // The retry action calls prepareData again with the same modes.
          requireView().findViewById<VideoErrorView>(R.id.vi).setStatus(LoadResult.NET_ERROR) {
            viewModel.prepareData(searchMode, aiMode)
          }
        }
      }
    }
  }

  private fun playCurrentVideo() {
    TutorLogger.instance.debug(
      tag, "playVideo = ${
        viewModel.examplesInfo.vidList[currentStep]
      }, currentStep = $currentStep, loop = ${viewModel.examplesInfo.isLoop[currentStep]}"
    )

    // Buttons are updated for the new step before the clip loads; next stays disabled unless the
    // step loops.
    updateCloseButtons()
    updateNavigation(false)

    val videoName = viewModel.examplesInfo.vidList[currentStep]
    val videoUri = Uri.fromFile(viewModel.getVideoFile(videoName))
    requireView().findViewById<SimpleVideoView>(R.id.vj).prepareDataSource(
      LocalVideoSource(videoUri.toString(), ""),
      DefaultPlayerFactory
    )
    requireView().findViewById<SimpleVideoView>(R.id.vj).setReuseRenderView(true)
    // Registers the listener again, since it removed itself at the end of the previous clip.
    requireView().findViewById<SimpleVideoView>(R.id.vj).player?.addProgressListener(
      interval = stepDelay,
      listener = playerListener
    )
    requireView().findViewById<SimpleVideoView>(R.id.vj).setAutoPlay(viewModel.examplesInfo.isLoop[currentStep])
    requireView().findViewById<SimpleVideoView>(R.id.vj).pausePlayer()
  }

  // 根据是否需要按钮进行loop的展示
  private fun updateNavigation(enable: Boolean, isLoading: Boolean? = null) {
    // When isLoading is true, the button follows enable. Otherwise enable = true turns it on, and
    // enable = false leaves it on only for a looping step, so a looping clip can be skipped at any
    // time. getOrElse covers a step that has no isLoop entry.
    val nextEnabled = if (isLoading == true) enable else {
      if (enable) true else viewModel.examplesInfo.isLoop.getOrElse(currentStep) { false }
    }
    // Both buttons get the same enabled state; only which one is visible depends on the step.
    if (viewModel.examplesInfo.specialNextBtnIndexes.contains(currentStep)) {
      requireView().findViewById<FrameLayout>(R.id.ve).show()
      requireView().findViewById<FrameLayout>(R.id.ve).isEnabled = nextEnabled
      requireView().findViewById<FrameLayout>(R.id.vd).hide()
      requireView().findViewById<FrameLayout>(R.id.vd).isEnabled = nextEnabled
    } else {
      requireView().findViewById<FrameLayout>(R.id.ve).hide()
      requireView().findViewById<FrameLayout>(R.id.ve).isEnabled = nextEnabled
      requireView().findViewById<FrameLayout>(R.id.vd).show()
      requireView().findViewById<FrameLayout>(R.id.vd).isEnabled = nextEnabled
    }
  }

  private fun exitPage() {
    parentFragmentManager.popBackStack(
      PHOTO_EXAMPLE_TAG,
      FragmentManager.POP_BACK_STACK_INCLUSIVE
    )
  }

  // 个别步骤展示特殊的关闭按钮
  private fun updateCloseButtons() {
    // On steps in specialCloseBtnIndexes the second close button shows instead of the first;
    // INVISIBLE keeps each button's layout space.
    val isUsingRightCloseBtn = viewModel.examplesInfo.specialCloseBtnIndexes.contains(currentStep)
    requireView().findViewById<ImageView>(R.id.va).visibility =
      if (isUsingRightCloseBtn) View.INVISIBLE else View.VISIBLE
    requireView().findViewById<ImageView>(R.id.vb).visibility =
      if (isUsingRightCloseBtn) View.VISIBLE else View.INVISIBLE
  }

  private fun onNextClicked() {
    TutorLogger.instance.info(tag, "next被点击")
    // On the last step, next closes the page instead of advancing.
    if (currentStep == viewModel.examplesInfo.vidList.lastIndex) {
      exitPage()
    } else {
      updateNavigation(false)
      currentStep++
      playCurrentVideo()
    }
  }

  private fun getGuideKey(): String {
    // Worked values: step 0 gives 1/2 + 1 = 1 (first_guide), steps 1 and 2 give 2 (second_guide),
    // steps 3 and 4 give 3 (third_guide), and step 5 or later gives 4 or more (fourth_guide).
    val guideTemp =
      (currentStep + 1) / PARAM_DEFAULT_SIZE + 1 // 步骤两两分组对应引导序号
    return when (guideTemp) {
      1 -> "first_guide"
      2 -> "second_guide"
      3 -> "third_guide"
      else -> "fourth_guide"
    }
  }

}
