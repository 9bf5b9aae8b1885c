package com.bytedance.edu.tutor.solution.correct

import android.animation.AnimatorSet
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.router.PageRouter
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.behavior.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.event.CorrectContentEvent
import com.bytedance.edu.tutor.solution.event.CorrectEventDispatcher
import com.bytedance.edu.tutor.solution.event.PieceCorrectContent
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.loading.LoadingState
import com.bytedance.edu.tutor.solution.loading.LoadingStateError
import com.bytedance.edu.tutor.solution.loading.LoadingStateIdle
import com.bytedance.edu.tutor.solution.loading.LoadingStateLoaded
import com.bytedance.edu.tutor.solution.loading.LoadingStateSuccess
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.updateMargin
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlinx.coroutines.launch

public class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks, SelectableCallback {
  private var lastPieceId: Long? = null
  private var animatorSet: AnimatorSet? = null
  private var anchorView: View? = null
  private var guideShown = false
  lateinit var sheetBehavior: CorrectSheetBehavior
  var viewPager: ViewPager2? = null
  var tabLayout: TabLayout? = null
  private var currentPosition = 0
  var enableGuide = false
  private val handler = Handler(Looper.getMainLooper())
  val questionPieces = mutableListOf<QuestionPiece>()
  private val reportedPositions = mutableSetOf<Int>()
  private val guideStateMap = mutableMapOf<String, Boolean>()
  val insetFragments = mutableMapOf<Long, QAChatInsetFragment>()
  private val bottomLayoutMap = mutableMapOf<Long, UniteBottomLayout>()

  companion object

  // Wires the view-model's live data and flows to the page's views.
  private fun initObserver() {
    val appInfoService: AppInfoService? = ServiceManagerExt.getService(AppInfoService::class)
    // The debug button is only wired up when the app reports a local build.
    if (appInfoService != null && appInfoService.isLocal()) {
      val rlImDebug = findViewById<ImageView>(R.id.rl_im_debug)
      rlImDebug?.let {
        it.updateMargin(10.dp)
      }
      findViewById<ImageView>(R.id.rl_im_debug)?.setOnLongClickListener {
        this@PageCorrectingActivity.copyDebugInfoOnLongClick(it)
      }
    }
    getViewModel().regeneratePieceLiveData.observe(this) { (payload, _) ->
      getViewModel().hasRegenerated = true
      // Stays -1 when no loaded piece has the regenerated piece id; the crop view still receives
      // that index, and the pager then falls back to a full refresh instead of a single item
      // change.
      var index: Int = -1
      for ((index_, q) in questionPieces.withIndex()) {
        if (q.pieceId == payload.pieceId) {
          index = index_
          break
        }
      }
      findViewById<GestureCropImageView>(R.id.crop_image_view)?.updatePiece(
          PiecePosMapper.toPiecePos(payload, index), index)
      if (index >= 0) {
        viewPager?.adapter?.notifyItemChanged(index)
      } else {
        viewPager?.adapter?.notifyDataSetChanged()
      }
    }
    getViewModel().routeSchemaLiveData.observe(this) {
      PageRouter.open(this@PageCorrectingActivity, it)
      // The page closes after routing, so it is not left under the opened page.
      finish()
    }
    getViewModel().pollingResultLiveData.observe(this) {
      ALog.i("PAGE_CORRECT", "pollingResultReturn")
      for ((index, pcpiece) in getViewModel().correctPieces.withIndex()) {
        findViewById<GestureCropImageView>(R.id.crop_image_view)?.updateCorrectContent(
            index, pcpiece.correctContent)
        CorrectEventDispatcher.dispatch(
            CorrectContentEvent(
                PieceCorrectContent(pcpiece.pieceId, pcpiece.correctContent)
            )
        )
        // Mental-calculation pieces get their wrong-book state from isPieceInWrongBook rather than
        // the piece's own inWrongBook flag.
        if (pcpiece.searchType == QuestionSearchType.MentalCalculation) {
          updateAddNoteBookButtonState(pcpiece.pieceId, isPieceInWrongBook(pcpiece))
        } else {
          updateAddNoteBookButtonState(pcpiece.pieceId, pcpiece.inWrongBook)
        }
        val tabView = tabLayout?.getTabAt(index)?.customView as? CorrectingQuestionTabView
        // getOrNull leaves the tab without a piece when the lists differ in length, instead of
        // throwing.
        tabView?.updateCorrectState(questionPieces.getOrNull(index))
      }
    }
    getViewModel().notifyQaEntrance.observe(this) {
      AppLogger.d("收到notifyQaEntrance的值为${it}")
      // The bottom layout is only brought up while the overall view is hidden.
      if (findViewById<CorrectOverallView>(R.id.correct_overall_view)?.visibility == View.GONE) {
        showBottomLayout()
      }
      if (it) {
        refreshGuideLectureEntrance2()
      }
    }
    getViewModel().overallStateLiveData.observe(this) {
      updateOverallState()
    }
    getViewModel().loadingStateLiveData.observe(this) {
      when (it) {
        LoadingState -> {
          hideInputOverlay()
        }

        LoadingStateSuccess, LoadingStateLoaded -> {
          getViewModel()
              .reportLoadingStateEvent(
                  LoadingStage.PIECE_ID_LOAD, "success",
                  getViewModel().findSearchResult()?.searchResult?.resultId)
        }

        LoadingStateError -> {
          getViewModel()
              .reportLoadingStateEvent(LoadingStage.PIECE_ID_LOAD, "fail_overall_retry")
        }

        LoadingStateIdle -> {
          getViewModel()
              .reportLoadingStateEvent(LoadingStage.PIECE_ID_LOAD, "fail_not_retry")
        }
      }
    }
    getViewModel().correctResultLivedata.observe(this) {
      // Only a true value rebuilds the page.
      if (!it) return@observe
      ALog.i("PAGE_CORRECT", "correctResultLivedata")
      // Replaced rather than appended, so a repeated result does not duplicate pieces.
      questionPieces.clear()
      questionPieces.addAll(getViewModel().correctPieces)
      // The crop overlay is only rebuilt when the image has already loaded; otherwise this step is
      // skipped here.
      if (findViewById<GestureCropImageView>(R.id.crop_image_view)?.isImageLoaded == true) {
        with(getViewModel()) {
          updateCropRect(correctPieces)
          findViewById<GestureCropImageView>(R.id.crop_image_view)
              ?.setCropRect(cropRect)
          findViewById<GestureCropImageView>(R.id.crop_image_view)
              ?.setPieces(PiecePosMapper.toPiecePosList(correctPieces))
          for ((index, it) in correctPieces.withIndex()) {
            findViewById<GestureCropImageView>(R.id.crop_image_view)?.updateCorrectContent(
                index, it.correctContent)
          }
        }
      }
      for (pcpiece in questionPieces) {
        pcpiece.conversationId?.let {
          if (pcpiece.searchType == QuestionSearchType.MentalCalculation) {
            bindConversation(it, pcpiece.pieceId, isPieceInWrongBook(pcpiece))
            pcpiece.mentalCalcInfo?.let { infos ->
              for ((index, sub) in infos.withIndex()) {
                // Sub-questions already marked Right are skipped. Each sub-question's wrong-book
                // state is keyed by the piece id plus its position, e.g. piece 100 with sub index
                // 2 is stored under 102.
                if (sub.correctContent?.status == QuestionCorrectStatus.Right) continue
                getViewModel().setWrongBookState(pcpiece.pieceId + index, sub.inWrongBook)
              }
            }
          } else {
            bindConversation(it, pcpiece.pieceId, pcpiece.inWrongBook)
          }
        }
      }
      viewPager?.adapter?.notifyDataSetChanged()
      // Both views must exist by now or this throws. Automatic refresh is off, so tabs are built
      // once from the adapter at attach time; that is why the adapter is notified just above.
      TabLayoutMediator(tabLayout!!, viewPager!!, false, false) { tab, position ->
        tab.customView = CorrectingQuestionTabView(this).apply {
          setQuestionInfo(questionPieces.getOrNull(position))
          setIndex(position + 1)
          // Inside apply the receiver is the tab view, so findViewById looks up the container
          // inside this tab. With a single piece both the first-tab and last-tab margins apply.
          if (position == 0) {
            (findViewById<View>(R.id.tab_container).layoutParams
                as ViewGroup.MarginLayoutParams).apply {
                  leftMargin = 20.dp
                }
                .run {
                  // The params are assigned back so the margin change is applied on the next
                  // layout.
                  findViewById<View>(R.id.tab_container).layoutParams = this
                }
          }
          if (position == questionPieces.size - 1) {
            (findViewById<View>(R.id.tab_container).layoutParams
                as ViewGroup.MarginLayoutParams).apply {
                  marginEnd = 12.dp
                }
                .run {
                  findViewById<View>(R.id.tab_container).layoutParams = this
                }
          }
        }
      }.attach()
      // The input overlay hidden while loading is shown again once pieces, tabs and conversations
      // are set up; the view-model is told afterwards.
      showInputOverlay()
      getViewModel().afterCorrectResultLoaded()
    }
    getViewModel().searchResultLiveData.observe(this) {
      handleSearchResult(it)
    }
    // 监听错题本状态变化，更新加入错题本按钮状态
    getViewModel().wrongBookStateChangeLiveData.observe(this) {
      ALog.d("PAGE_CORRECT", "wrongBookStateChangeLiveData updateWrongBookState $it")
      updateAddNoteBookButtonState(it.first, it.second)
      // The toast is shown only when a piece is added, not when it is removed.
      if (it.second) {
        showWrongBookAddedToast()
      }
    }
    // Collectors run in the lifecycle scope and stop when the activity is destroyed. Each call of
    // this method adds another observer and collector for every source.
    lifecycleScope.launch {
      getViewModel().qaChatStateFlow.collect { state ->
        onQaChatState(state)
      }
    }
    lifecycleScope.launch {
      getViewModel().answerResultFlow.collect { event ->
        onAnswerResult(event)
      }
    }
    lifecycleScope.launch {
      getViewModel().lectureGuideFlow.collect { event ->
        onLectureGuide(event)
      }
    }
    lifecycleScope.launch {
      getViewModel().guideSubmitFlow.collect { event ->
        onGuideSubmit(event)
      }
    }
    lifecycleScope.launch {
      getViewModel().pageTitleFlow.collect {
        updateActionBarTitle(it)
      }
    }
  }

}
