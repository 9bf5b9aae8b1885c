/*
 * Hosts the answer view for one question piece, with one chat child fragment for each reasoning
 * type (quick and deep thinking), a header that switches between them, and a loading overlay.
 * buildV3Container takes the piece and the result for its current reasoning type from the shared
 * view model, creates a QAChatInsetV3Fragment and places it in the quick or deep container. A
 * header tap either shows a result the piece already holds or asks the view model to regenerate
 * the piece. Progress comes back through regenFlow and drives the overlay. The fragments map,
 * pieceId and the view model's per-piece reasoning type are the state that every method reads, and
 * imViewModel and lifecycleOwner expose the child for the current type.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.report.getPageTitle
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.UserStep
import com.bytedance.edu.tutor.solution.solution_v2.widget.QuestionSearchModelSwitchHeader
import com.bytedance.edu.tutor.solution.solution_v2.widget.ReasoningTypeListener
import com.bytedance.edu.tutor.solution.v3.detail.QAChatInsetV3Fragment
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * V3 V4合并版wrapper容器
 * 处理深度思考tab展示，生成中遮罩
 */
class ContainerV3Fragment: BaseContainerFragment() {

  /**
   * Child fragments keyed by ReasoningType.value. buildV3Container overwrites the entry for the
   * current type, so each key holds at most one child. Lookups elsewhere use a type's value and
   * its getOppositeValue().
   */
  val fragments = mutableMapOf<Int, QAChatInsetV3Fragment>()

  /**
   * Set through initPieceInfo. Every flow collector compares incoming events against it, so events
   * for other pieces are ignored.
   */
  var pieceId: Long? = null

  /**
   * Set in onResume and subtracted in onPause. For example, a resume at 10000 ms and a pause at
   * 13500 ms records a UserStep of 3500.
   */
  private var resumeTime = 0L

  /**
   * showSwitchHeader can run many times (from initViews and on each matching questionPieceFlow
   * emission). Keeping the job lets each run cancel the previous orientation collector instead of
   * stacking collectors.
   */
  private var orientationJob: Job? = null

  /**
   * Scoped to the activity, so orientation updates published there reach this fragment.
   */
  val orientationAdaptVM: OrientationAdaptVM by activityViewModels()

  /**
   * Obtained lazily without synchronization; it is read only inside the header click listener.
   */
  val bottomSheetDispatcher by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(requireActivity()).get(BottomSheetStateDispatcher::class.java)
  }

  /**
   * Uses the piece's stored reasoning type, or OFF when the view model gives none, and returns
   * that child's chat view model. Returns null when detached or when no child has been built for
   * that type.
   */
  override val imViewModel: BaseIMViewModel? get() {
    if (!isAdded) {
      return null
    }
    val currentModel = viewModel?.getReasoningType(pieceId) ?: ReasoningType.ReasoningTypeOFF
    ALog.e("ContainerV3Fragment", "getChatViewModel,currentModel:${currentModel.value}")
    val target = fragments[currentModel.value]
    return target?.chatHostProxy?.getViewModel()
  }

  /**
   * Same lookup as imViewModel, but returns the child fragment itself, so observers bound through
   * it follow the current child's lifecycle.
   */
  override val lifecycleOwner: LifecycleOwner? get() {
    if (!isAdded) {
      return null
    }
    val currentModel = viewModel?.getReasoningType(pieceId) ?: ReasoningType.ReasoningTypeOFF
    return fragments[currentModel.value]
  }

  override fun getLayoutId(): Int {
    return R.layout.dt
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflated without attaching, because the fragment framework attaches the returned view.
    val view = inflater.inflate(getLayoutId(), container, false)
    return view
  }

  /**
   * Only stores the id and rebuilds nothing, so the first header setup and build use it only if it
   * is set before initViews.
   */
  fun initPieceInfo(pieceId1: Long?){
    this.pieceId = pieceId1
    ALog.e("ContainerV3Fragment", "initPieceInfo,pieceId:${pieceId}")
  }

  /**
   * Header visibility and margins are set first, then the child for the current type is built, and
   * the click listener is attached last.
   */
  override fun initViews() {
    super.initViews()
    showSwitchHeader()
    buildV3Container()
    setupSwitchHeader()
  }

  /**
   * A header tap either shows an answer the piece already has or hides the current child and
   * requests regeneration for the chosen type.
   */
  private fun setupSwitchHeader() {
    switchHeader?.setClickListener(object: ReasoningTypeListener {
      override fun onReasoningTypeSelected(reasonType: ReasoningType) {
        if (!isAdded) {
          return
        }
        // For a single-question detection, a dispatcher in state 4 is asked for state 6 before the
        // switch.
        if (viewModel?.detectionType == DetectionType.SingleQuestion && bottomSheetDispatcher.state == 4) {
          bottomSheetDispatcher.setTargetState(6)
        }
        // 埋点
        viewModel?.trackClickButton(hashMapOf<String, Any>().also {
          it["button_type"] = "analysis_mode_click"
          it["is_reddot_exposed"] = if (switchHeader?.isHeaderVisible() == true) 1 else 0
          it["analysis_mode_change"] = if (reasonType == ReasoningType.ReasoningTypeON) "deep_thought_click" else "fast_thought_click"
        }, requireActivity())
        // A cached result counts only if one exists for the chosen type and its status is not
        // LazyLoading. A lazy placeholder goes to the regenerate branch.
        val currentPiece = viewModel?.getQuestionPiece(pieceId)
        val answerResult = currentPiece?.searchResults?.find { it.reasoningType == reasonType }
        if (reasonType == ReasoningType.ReasoningTypeON) {
          hideDeepThinkEntryRedDot()
        }
        val transaction = childFragmentManager.beginTransaction()
        if (answerResult != null && answerResult.searchStatus != SearchStatus.LazyLoading) {
          //命中缓存
          ALog.e("ContainerV3Fragment", "切换模型命中缓存,reasonType:$reasonType,pieceId:${pieceId}")
          //设置最新选中的模型
          pieceId?.let {
            // The type must be stored before buildV3Container runs, because that method reads
            // getReasoningType to choose both the result and the map key.
            viewModel?.updateReasoningType(it, reasonType)
          }
          pageLoadingContainer?.hide()
          // With no child yet for this type, the opposite child is hidden and committed, and then
          // a new child is built. Otherwise the two existing children are just toggled.
          if (fragments[reasonType.value] == null) {
            // 隐藏旧的
            fragments[reasonType.getOppositeValue()]?.let {
              transaction.hide(it)
            }
            transaction.commitNowAllowingStateLoss()
            buildV3Container()
          } else {
            switchToModel(reasonType)
          }
        } else {
          ALog.e("ContainerV3Fragment", "切换模型未命中缓存，请求re_gen接口,reasonType:$reasonType")
          // The header stays disabled until regenFlow reports Retry, which enables it again.
          switchHeader?.setSwitchEnable(false)
          // The commit is chained onto the let result, so it runs only when an opposite child
          // exists.
          fragments[reasonType.getOppositeValue()]?.let {
            transaction.hide(it)
          }?.commitNowAllowingStateLoss()
          // The scene follows the chosen mode: DeepThinkQuestionSolve for ON and
          // QuickQuestionSolve otherwise, with OcrText as the content type.
          viewModel?.regenerateSearchPiece(
            viewModel?.getQuestionPiece(pieceId),
            RegenerateType.SWITCH_MODEL,
            if (reasonType == ReasoningType.ReasoningTypeON) GenSearchPieceSceneType.DeepThinkQuestionSolve else GenSearchPieceSceneType.QuickQuestionSolve,
            SearchContentType.OcrText,
            reasoningType = reasonType
          )

          // emit suspends, so the deep-thinking piece id is sent on errorPieceIdFlow from a
          // coroutine rather than from the listener callback.
          ViewModelUtil.safeLaunch(lifecycleScope) {
            if (reasonType == ReasoningType.ReasoningTypeON) {
              viewModel?.errorPieceIdFlow?.emit(pieceId)
            }
          }
        }
      }
    })
  }

  /**
   * If deep thinking is off, the header is collapsed and both containers and the overlay move up
   * to top 0. Otherwise the header is shown and they are pushed down by 65 dp to sit below it.
   */
  fun showSwitchHeader() {
    if (viewModel?.showDeepThinkEntry() == false) {
      ALog.e("ContainerV3Fragment", "隐藏深度思考tab，viewModel is null:${viewModel == null},showDeepThink:${viewModel?.showDeepThinkEntry()},pieceId:$pieceId")
      switchHeader?.visibility = View.GONE
      fragmentContainerQuick?.setMargins(top = 0)
      fragmentContainerDeep?.setMargins(top = 0)
      pageLoadingContainer?.setMargins(top = 0)
      return
    }
    val targetPiece = viewModel?.getQuestionPiece(pieceId)
    // The header starts on the result for the stored type, else on the first result, else on OFF.
    val targetResult = targetPiece?.searchResults?.find { it.reasoningType == viewModel?.getReasoningType(pieceId) } ?: targetPiece?.searchResults?.firstOrNull()
    switchHeader?.visibility = View.VISIBLE
    fragmentContainerQuick?.setMargins(top = dpToPx(65))
    fragmentContainerDeep?.setMargins(top = dpToPx(65))
    pageLoadingContainer?.setMargins(top = dpToPx(65))
    ALog.e("ContainerV3Fragment", "展示深度思考tab,pieceId:$pieceId")
    switchHeader?.setCurrentModel(targetResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF, false)
    viewModel?.trackItemShow(hashMapOf<String, Any>().also {
      it["item_type"] = "analysis_mode_show"
    }, requireActivity())

    orientationJob?.cancel()
    // collectLatest drops work for an older orientation once a newer one arrives. Padding is
    // applied only while the header is visible, and the header's offset call also passes 20 dp,
    // unlike the overlay's.
    orientationJob = ViewModelUtil.safeLaunch(lifecycleScope) {
      orientationAdaptVM.orientationFlow.collectLatest {
        if (switchHeader?.isVisible == true) {
          val adapt = OrientationAdaptHelper.getCenteredOffset(it.orientation, dpToPx(20))
          switchHeader?.setPaddings(left = adapt, right = adapt)
          val adaptPl = OrientationAdaptHelper.getCenteredOffset(it.orientation)
          pageLoadingContainer?.setPaddings(left = adaptPl, right = adaptPl)
        }
      }
    }
  }

  /**
   * Looked up on every access, so these getters return null before the view exists or after it is
   * destroyed, and every caller uses safe calls.
   */
  private val fragmentContainerQuick
    get() = view?.findViewById<FrameLayout>(R.id.wl)

  private val fragmentContainerDeep
    get() = view?.findViewById<FrameLayout>(R.id.ra)

  private val pageLoadingContainer
    get() = view?.findViewById<PageLoadingContainer>(R.id.ub)

  override fun initData() {
    super.initData()
    // Each time this piece is published again, this sets isRetry, refreshes the header, rebuilds
    // the child for the current type and shows it while hiding the other.
    ViewModelUtil.safeLaunch(lifecycleScope) {
      viewModel?.questionPieceFlow?.filterNotNull()?.collect {
        if (!isAdded) {
          return@collect
        }
        if (it.pieceId == pieceId) {
          viewModel?.isRetry = true
          showSwitchHeader()
          buildV3Container()
          val type = viewModel?.getReasoningType(pieceId) ?: ReasoningType.ReasoningTypeOFF
          switchToModel(type)
        }
      }
    }

    ViewModelUtil.safeLaunch(lifecycleScope) {
      // Drives the overlay for this piece: Loading shows it, Answered hides it, and Retry shows it
      // with a retry action.
      viewModel?.regenFlow?.filterNotNull()?.collect {
        if (it.pieceId == pieceId && isAdded) {
          ALog.e("ContainerV3Fragment", "regenLoadingStatus,pieceId:${it.pieceId},status:${it.status},type:${it.regenerateType},reasonType:${it.reasonType},error:${it.errorMsg}")
          when (it.status) {
            is Loading -> {
              pageLoadingContainer?.show()
              pageLoadingContainer?.updateLoadingStatus(it.status)
              val currentPiece = viewModel?.getQuestionPiece(it.pieceId)
              // Only the first result is checked for the correcting animation, whichever type is
              // selected.
              val answerResult = currentPiece?.searchResults?.firstOrNull()
              if (viewModel?.isJpMergeNotHitOrigin(it.pieceId, answerResult) == true) {
                pageLoadingContainer?.showCorrectingAnimation()
              }
            }

            is Answered -> {
              val currentPiece = viewModel?.getQuestionPiece(it.pieceId)
              val deepThinkResult = currentPiece?.searchResults?.find { it.reasoningType == ReasoningType.ReasoningTypeON }
              // If the regenerated piece has no deep-thinking result, the red dot is cleared so it
              // does not point at a missing answer.
              if (deepThinkResult == null) {
                hideDeepThinkEntryRedDot()
              }
              pageLoadingContainer?.updateLoadingStatus(it.status)
              pageLoadingContainer?.hide()
            }

            is Retry -> {
              pageLoadingContainer?.show()
              // The retry action replays the request stored in regenRequestMap for this piece with
              // ERROR_RETRY, keeping its scene, content type, result id, text, retry info and
              // reasoning type.
              pageLoadingContainer?.updateLoadingStatus(it.status){
                viewModel?.regenRequestMap?.get(pieceId)?.let {
                  viewModel?.regenerateSearchPiece(it.pieceInfo,RegenerateType.ERROR_RETRY, it.sceneType,it.newType, it.resultId, it.questionText, it.retryInfo,it.reasoningType)
                  if (it.reasoningType == ReasoningType.ReasoningTypeON) {
                    ViewModelUtil.safeLaunch(lifecycleScope) {
                      viewModel?.errorPieceIdFlow?.emit(pieceId)
                    }
                  }
                }
              }
              // On Retry, the overlay becomes the scroll anchor, the header is enabled again and
              // regenSuccessFlow receives true.
              refreshScrollView()
              switchHeader?.setSwitchEnable(true)
              viewModel?.regenSuccessFlow?.emit(true)
            }
            else -> {}
          }
        }
      }
    }

    ViewModelUtil.safeLaunch(lifecycleScope) {
      // Events for this piece may raise the red dot, but only for the PhotoSearch entry.
      viewModel?.questionEventFlow?.filterNotNull()?.collect {
        if (it.pieceId == pieceId) {
          if (viewModel?.enterType == LocalEnterType.PhotoSearch) {
            ALog.e("ContainerV3Fragment", "深度思考流完通知")
            showDeepThinkEntryRedDot()
          }
        }
      }
    }

  }

  /**
   * The dot appears only for PhotoSearch, while the piece is in OFF mode, and only if the
   * deep-thinking result id is in handledPieceIds. hideDeepThinkEntryRedDot removes that id, so
   * later resumes keep the dot hidden until the id is added again.
   */
  fun showDeepThinkEntryRedDot() {
    if (viewModel?.enterType != LocalEnterType.PhotoSearch) {
      return
    }
    val currentPiece = viewModel?.getQuestionPiece(pieceId)
    val deepThinkResult = currentPiece?.searchResults?.find { it.reasoningType == ReasoningType.ReasoningTypeON }
    ALog.e("ContainerV3Fragment", "showDeepThinkEntryRedDot，pieceId:$pieceId,deepThinkResultId:${deepThinkResult?.resultId},currentMode:${viewModel?.getReasoningType(pieceId)}")
    if (viewModel?.getReasoningType(pieceId) == ReasoningType.ReasoningTypeOFF) {
      if (viewModel?.handledPieceIds?.contains(deepThinkResult?.resultId) == true) {
        switchHeader?.setHeaderVisible(true)
        viewModel?.trackItemShow(hashMapOf<String, Any>().also {
          it["item_type"] = "reddot_exposed"
        }, requireActivity())
      }
    }
  }

  fun hideDeepThinkEntryRedDot() {
    val currentPiece = viewModel?.getQuestionPiece(pieceId)
    val deepThinkResult = currentPiece?.searchResults?.find { it.reasoningType == ReasoningType.ReasoningTypeON }
    ALog.e("ContainerV3Fragment", "hideDeepThinkEntryRedDot，pieceId:$pieceId,deepThinkResultId:${deepThinkResult?.resultId},currentMode:${viewModel?.getReasoningType(pieceId)}")
    switchHeader?.setHeaderVisible(false)
    viewModel?.handledPieceIds?.remove(deepThinkResult?.resultId)
  }

  /**
   * Shows the child for the given type and hides the other in one immediate commit. Missing
   * children are skipped.
   */
  fun switchToModel(reasonType: ReasoningType) {
    val transaction = childFragmentManager.beginTransaction()
    fragments[reasonType.value] ?.let {
      transaction.show(it)
    }
    fragments[reasonType.getOppositeValue()]?.let {
      transaction.hide(it)
    }
    transaction.commitNowAllowingStateLoss()
  }

  /**
   * Builds the chat child from the piece, its matching result and a QAChatEntity. It replaces the
   * contents of the deep container (ra) when that result is ON, and of the quick container (wl)
   * otherwise.
   */
  fun buildV3Container() {
    val pieceList = viewModel?.questionPieceList
    val targetPiece = viewModel?.getQuestionPiece(pieceId)
    // indexOf gives -1 when the piece is not in the list; the value is only logged.
    val dataIndex = pieceList?.indexOf(targetPiece) ?: 0
    val bizParams = viewModel?.buildQABizParams(pieceId, null, null, null, EntranceType.QaV3, null)?.let {
      viewModel?.buildBizParams(it)
    }?.apply {
      this.isNewQuestionResult = true
    }
    val resultParams = viewModel?.getTrackParams(pieceId)
    val entity = QAChatEntity(
      viewModel?.getConversationId(pieceId).toString(),
      "",
      bizParams,
      null,
      viewModel?.detectionType ?: DetectionType.Unknown,
      System.currentTimeMillis(),
      viewModel?.detectionId,
      trackParams = resultParams ?: emptyMap()
    )
    // currentModel picks the map key, while currentResult (falling back to the first result) picks
    // the container. When the piece lacks a result for the stored type, the two can differ.
    val currentModel = viewModel?.getReasoningType(pieceId) ?: ReasoningType.ReasoningTypeOFF
    //V4如果有多个结果，找出当前模型对应的结果
    var currentResult = targetPiece?.searchResults?.find { it.reasoningType == viewModel?.getReasoningType(pieceId) }
    if (currentResult == null && targetPiece != null) {
      currentResult = targetPiece.searchResults?.firstOrNull()
    }
    //判断searchStatus是否为懒加载，是的话进入懒加载
    if(currentResult?.searchStatus == SearchStatus.LazyLoading) {
      ALog.e("ContainerV3Fragment", "buildV3Container,触发解题懒加载,pieceId:$pieceId,searchStatus:${currentResult.searchStatus}")
      viewModel?.regenerateSearchPiece(
        viewModel?.getQuestionPiece(pieceId),
        RegenerateType.LAZY_LOAD,
        GenSearchPieceSceneType.LazyLoading,
        null,
        reasoningType = ReasoningType.ReasoningTypeOFF
      )
      return
    }
    val resultId = currentResult?.resultId
    val fragment = QAChatInsetV3Fragment().apply {
      initPieceInfo(targetPiece, currentResult, entity)
    }
    // Overwrites any earlier entry for this type; replace below removes whatever child already
    // occupies the target container.
    fragments[currentModel.value] = fragment
    ALog.e("ContainerV3Fragment", "buildV3Container,targetReasonType:${currentModel.value},fragmentList:${fragments.size}，resultId:$resultId,pieceId:$pieceId")
    ALog.e("ContainerV3Fragment", "buildChatFragment,pieceId:${entity.bizParams?.qaBizParams?.searchId},convId:${entity.conversationId.toString()},resId:${entity.bizParams?.qaBizParams?.resId},index:$dataIndex")
    setReportDelegate(fragment)
    // The scene sets the page_name argument. Multi-question, correction and similar-question
    // detections get their own scenes, and anything else, including null, gets SinglePageSearch.
    val scene =
      when (viewModel?.detectionType) {
        DetectionType.MultiQuestion -> {
          ChatScene.WholePageSearch
        }
        DetectionType.Correct -> {
          ChatScene.Correction
        }
        DetectionType.SimilarQuestion -> {
          ChatScene.SimilarChat
        }
        else -> {
          ChatScene.SinglePageSearch
        }
      }
    fragment.arguments = Bundle().apply {
      putString("page_name",scene.pageName)
      putString("enter_from",activity?.let { it.getPageTitle() })
    }
    val transaction = childFragmentManager.beginTransaction()
    // The result id string is the fragment tag, or null when there is no result.
    transaction.replace(if (currentResult?.reasoningType == ReasoningType.ReasoningTypeON) R.id.ra else R.id.wl, fragment, resultId?.toString()).commitNowAllowingStateLoss()
  }

  /**
   * Does nothing when detached; otherwise it emits the overlay on anchorViewFlow on the main
   * dispatcher.
   */
  fun refreshScrollView() {
    if (!isAdded) {
      return
    }
    ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
      viewModel?.anchorViewFlow?.emit(pageLoadingContainer)
    }
  }

  override fun onResume() {
    super.onResume()
    ALog.e("ContainerV3Fragment", "onResume,pieceId:$pieceId")
    resumeTime = System.currentTimeMillis()
    // Re-checks the red dot each time the page returns.
    showDeepThinkEntryRedDot()
  }

  override fun onPause() {
    super.onPause()
    // The index is -1 when pieceId is not in the list, and 0 only when the list itself is null.
    val pieceIndex = viewModel?.questionPieceList?.map { it.pieceId }?.indexOf(pieceId) ?: 0
    viewModel?.userSteps?.add(UserStep(pieceIndex, System.currentTimeMillis() - resumeTime))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    val transaction = childFragmentManager.beginTransaction()
    // Removes every child in one immediate commit, but the map keeps its entries until
    // buildV3Container overwrites them.
    childFragmentManager.fragments.forEach { transaction.remove(it) }
    transaction.commitNowAllowingStateLoss()
  }

  /**
   * Looked up on each access like the containers, so it is null when there is no view.
   */
  private val switchHeader
    get() = view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.au6)

  companion object
}
