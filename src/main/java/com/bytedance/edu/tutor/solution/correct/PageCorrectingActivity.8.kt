package com.bytedance.edu.tutor.solution.correct

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bytedance.common.utility.clipboard.ClipboardCompat
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.account.AccountState
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.im.common.util.ImCommonSettings
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.sheet.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.BackgroundMonitor
import com.bytedance.edu.tutor.tools.DpUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ViewAnimationUtils
import com.bytedance.edu.tutor.utils.AppLogger
import com.edu.tutor.guix.anim.Interpolators
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.selectable.SelectableCallback
import com.edu.tutor.guix.toast.TutorToast
import com.edu.tutor.guix.window.GuixWindowUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback,
    CorrectSolutionCallbacks, SelectableCallback {

  var currentStage: CorrectSheetBehavior? = null

  private val backPressListener = BackPressListener()

  val animDuration = 100L

  /**
   * One tag is shared by show, query and dismiss, so they all address the same float.
   */
  private val floatTag by lazy { "" }

  val enableGuide = false

  companion object {
    private const val GUIDE_SHOW_DURATION = 4 * 1000L
    private const val GUIDE_ACTION_BAR_OFFSET = -14
  }

  val autoShowMap: HashMap<Long, Boolean> = hashMapOf()
  val insetFragments: Map<Long, QAChatInsetFragment> = mutableMapOf()

  // Shows the current ids and copies them to the clipboard on long click.
  private fun copyDebugInfo(view: View): Boolean {
    val detectionId = viewModel.detectionId
    val searchId = viewModel.currentSearchId()
    val resultId = viewModel.resultId().toString()
    val info = "已复制到粘贴板\ndetectionId:$detectionId \n searchId:$searchId \n resultId:$resultId \n conId:${viewModel.conversationId()}"
    TutorToast.show(info)
    AppLogger.info(info)
    ClipboardCompat.setText(this, "", info)
    // Returning true consumes the long click.
    return true
  }

  /**
   * A piece judged Right is never in the wrong book. Otherwise the first mental-calc item not
   * judged Right decides, and the result is false when there is no such item or the piece is null.
   */
  fun isPieceInWrongBook(piece: QuestionPiece?): Boolean {
    if (piece?.correctContent?.status == QuestionCorrectStatus.Right) return false
    if (piece?.correctContent?.status != QuestionCorrectStatus.Right) {
      return piece?.mentalCalcInfo?.firstOrNull {
        it.correctContent?.status != QuestionCorrectStatus.Right
      }?.inWrongBook ?: false
    }
    return false
  }

  private fun doFinishAnimation() {
    // Skipped once the bottom layout is shown. Otherwise it polls every 100 ms until the input bar
    // is visible; the loop ends with lifecycleScope when the activity is destroyed.
    if (!bottomLayoutShown) {
      lifecycleScope.launch {
        while (!isInputBarVisible) {
          delay(100L)
        }
        val view = findViewById<LinearLayout>(R.id.evaluation_above_input_tips)
        // Lifts the tips by 14 dp (GUIDE_ACTION_BAR_OFFSET) over animDuration.
        view.animate()
            .translationY(DpUtils.toPx(GUIDE_ACTION_BAR_OFFSET))
            .setDuration(animDuration)
            .setInterpolator(Interpolators.standard())
            .start()
      }
    }
  }

  /**
   * Position 0 is ignored unless forced. The guide is scheduled at most once while job is set, and
   * auto speech is only applied when no guide job exists.
   */
  fun updateInputBarGuide(posi: Long, isForce: Boolean = false, auto: Boolean?) {
    if (!isForce && posi == 0L) return
    // Unless forced, only the last position may show the guide
    if (!isForce && lastTimestamp != null && posi != lastTimestamp) return
    // Records the position that later calls must match to pass the check above.
    lastTimestamp = posi

    if (!hasShownInputGuide && !viewModel.inputGuideBlocked && !ImCommonSettings.isGuideDisabled()) {
      val inputBar = findInputBar(searchId = viewModel.currentSearchId())
      if (inputBar != null && inputBar.visibility == View.VISIBLE) {
        // Looked up again by the current search id, because the bar shown may belong to a
        // different search than the first lookup.
        val readyBar = findInputBar(searchId = viewModel.currentSearchId())
        if (readyBar?.isGuideAvailable() == true &&
            AccountState.isLoggedIn() &&
            job == null &&
            findViewById<RelativeLayout>(R.id.micro_burying_float).visibility != View.VISIBLE
        ) {
          AppLogger.info("过了所有判断，开始展示输入框引导")
          lastTimestamp = posi
          job = lifecycleScope.launch {
            // Waits 4 s, then checks availability again, because the bar may have changed or lost
            // the guide during the delay.
            delay(GUIDE_SHOW_DURATION)
            val bar = findInputBar(searchId = viewModel.currentSearchId())
            if (bar?.isGuideAvailable() == true) {
              hasShownInputGuide = true
              findViewById<LinearLayout?>(R.id.guide_layout)?.let { ViewAnimationUtils.show(it) }
              viewModel.reportShow("input_area_guidance", context = this@PageCorrectingActivity)
            }
          }
          return
        }
      }
    }
    if (job == null) {
      // auto must be non-null on this path, or !! throws.
      setAutoSpeechEnabled(auto!!)
    }
  }

  var hasShownInputGuide: Boolean = false

  var isInputBarVisible = false

  var guideLectureVisible = false

  private var job: Job? = null

  private var currentPosition: Int = 0

  var isFirstLoad: Boolean = false

  private var lastTimestamp: Long? = null

  private fun registerListener() {
    BackgroundMonitor.addListener(backPressListener)
  }

  var isCorrectingMode = false

  fun hideInputOverlay() {
    findViewById<ImageView?>(R.id.practise_input_overlay_mask)?.let {
      ViewAnimationUtils.hide(it)
    }
    currentStage?.setInteractive(false)
  }

  fun showRequestionInputOverlay() {
    findViewById<ImageView?>(R.id.practise_input_overlay_mask)?.let {
      ViewAnimationUtils.show(it)
    }
    findViewById<TutorButton?>(R.id.view_correct_button)?.isEnabled = true
    currentStage?.setInteractive(true)
  }

  fun updateOverallState() {
    ALog.d("PAGE_CORRECT", "updateOverallState ${viewModel.overallState}")
    when (viewModel.overallState) {
      OverallCorrectState.Fail -> {
        hideInputOverlay()
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
      }
      OverallCorrectState.Success -> {
        doFinishAnimation()
        hideInputOverlay()
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
      }
      OverallCorrectState.DoublePartialSuccess, OverallCorrectState.NoAnswer -> {
        // NoAnswer always animates; DoublePartialSuccess animates only while the guide is off.
        // enableGuide is a constant false, so both animate.
        if (!enableGuide || viewModel.overallState == OverallCorrectState.NoAnswer) {
          doFinishAnimation()
        }
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
        checkShowWrongBookToast()
      }
      else -> {}
    }

    // The retry handler marks retryClicked, reports "fail_try_again", then restarts correcting.
    findViewById<CorrectOverallView?>(R.id.correct_overall_layout)?.bind(
        viewModel.overallState, viewModel.overallTips()
    ) {
      viewModel.retryClicked = true
      val jsonObj = JSONObject()
      viewModel.appendEventParams(jsonObj, "fail_try_again")
      ClickEventReporter.report("click_button", jsonObj)
      viewModel.retryCorrect(true)
    }
  }

  private var hasShowSelectGuide = false

  var bottomLayoutShown = false

  private fun setupLectureEntrance(container: View) {
    val guideLectureLayout = container.findViewById<View>(R.id.guided_lecture_entrance_view)
    ViewAnimationUtils.setOnClick(guideLectureLayout) {
      viewModel.reportClick(hashMapOf("button_type" to "guided_explanation"), this)
      viewModel.openGuidedExplanation(this, getStem())
    }
  }

  private fun isFloatShowing() = EasyFloat.getFloatView(floatTag) != null

  fun hideFloatWindow() {
    AppLogger.info("隐藏 float1v1window")
    EasyFloat.dismiss(floatTag, true)
  }

  private fun showFloatWindow() {
    val screenHeight = ScreenUtils.screenHeight()
    val screenWidth = ScreenUtils.screenWidth()

    val safeInset = com.lzf.easyfloat.e.b.d(this)
    val floatHeight = DpUtils.toPxInt(72)

    // The placeholder bounds are shifted up by safeInset. If the placeholder is missing, top and
    // bottom both become 0, so the height is 0 and the fallback below is used. For example, with
    // top 400, bottom 1200 and inset 80, the rect is 320..1120.
    var onRect: Rect = Rect(
        0,
        (findViewById<Space?>(R.id.ending_page_guide_place_holder)?.top ?: safeInset) - safeInset,
        screenWidth,
        (findViewById<Space?>(R.id.ending_page_guide_place_holder)?.bottom ?: safeInset) - safeInset,
    )

    if (onRect.height() == 0) {
      AppLogger.warn("showFloat1v1Window => 走到了兜底逻辑")
      // Fallback area: top at 190 dp minus the inset, bottom 60 dp above the screen bottom.
      onRect = Rect(
          0,
          DpUtils.toPxInt(130) + DpUtils.toPxInt(60) - safeInset,
          screenWidth,
          screenHeight - DpUtils.toPxInt(60),
      )
    }

    val supplementEntranceOffsetInfo = Rect(
        onRect.left,
        onRect.top,
        onRect.right,
        onRect.bottom,
    )

    AppLogger.debug("showFloat1v1Window onRect=$onRect")

    EasyFloat.with(this).setTag(floatTag).setSidePattern(SidePattern.RESULT_HORIZONTAL)
        .setLayout(R.layout.correct_micro_burying_point) { layout ->
          setupLectureEntrance(layout)
        }
        .setLocation(
            supplementEntranceOffsetInfo.right - DpUtils.toPxInt(58),
            supplementEntranceOffsetInfo.bottom - DpUtils.toPxInt(78) + safeInset - floatHeight
        )
        .setBorder(
            supplementEntranceOffsetInfo.left,
            supplementEntranceOffsetInfo.top,
            supplementEntranceOffsetInfo.right,
            supplementEntranceOffsetInfo.bottom - floatHeight
        )
        .registerCallback {
          a { _ ->
            viewModel.reportClick(
                hashMapOf("button_type" to "guided_explanation_drag"),
                this@PageCorrectingActivity
            )
          }
        }
        .show()
  }

  fun openGuidedExplanation(from: EntranceStrategy, entryText: String = "") {
    viewModel.reportClick(
        hashMapOf(
            "button_type" to "guided_explanation",
            "click_position" to from.value,
            // 同时记录引导提问的文案
            "guided_entry_text" to entryText
        ), this@PageCorrectingActivity
    )
    viewModel.openGuidedExplanation(this@PageCorrectingActivity, getStem())
  }

  val chatObserver: Observer<ChatStateValue> = Observer {
  }

  fun updateFloatWindow() {
    // Shown only for conversations flagged in autoShowMap. If the float is already showing, it is
    // reused rather than added again.
    if (autoShowMap[viewModel.conversationId()] == true && !GuixWindowUtils.shouldHideFloat(this)) {
      if (!isFloatShowing()) {
        showFloatWindow()
      } else {
        EasyFloat.b(floatTag)
      }
    }
  }
}
