package com.bytedance.edu.tutor.solution.solution_v2.container

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.im.common.card.entity.ReferInputCardEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.ChatCardEntity
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OpenReferInputModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

public open class QAChatInsetV2Fragment : GeneralQAChatInsetFragment<SolutionV2Contract.View, SolutionV2Presenter>() {
  /**
   * Stays null until initEventListener runs, so getCardListener returns null before then.
   */
  private var cardListener: IChatCardListener? = null

  public override fun getCardListener(): IChatCardListener? {
    return cardListener
  }

  private fun initEventListener() {
    cardListener = object : IChatCardListener {
      override fun onSendEvent(entity: ChatCardEntity, event: ChatCardEvent) {
        when (event) {
          ChatCardEvent.DEEP_THINK -> {
            lifecycleScope.launch {
              // Read before the map lookup, so the elapsed time is measured from when the event is
              // handled.
              val currentTimeMillis: Long = System.currentTimeMillis()
              solutionViewModel?._searchStartTimes?.add(searchResult?.resultId)
              val startTime = solutionViewModel?.searchStartTimeMap?.get(searchResult?.resultId)
              // Reports the time elapsed since the search for this result started.
              if (startTime != null) {
                // No report is sent when no start time was recorded for this result id. Elapsed
                // example: start 1000 and now 3500 give 2500 ms.
                solutionViewModel?.reportLoadingStage(
                    questionPiece?.pieceId, LoadingStage.DEEP_THINK_LOAD, "success", searchResult?.resultId,
                    currentTimeMillis - startTime, context = context
                )
              }
            }
          }
          ChatCardEvent.SPREAD_PAGE -> {
            lifecycleScope.launch {
              // emit suspends, which is why each event is sent from a coroutine scoped to this
              // fragment.
              solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.SPREADPAGE)
            }
          }
          ChatCardEvent.RETAKE -> {
            lifecycleScope.launch {
              solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
            }
          }
          ChatCardEvent.REFER_INPUT -> {
            lifecycleScope.launch {
              solutionViewModel?.openReferInputEvent?.emit(
                  OpenReferInputModel(
                      questionPiece?.pieceId, (entity as ReferInputCardEntity).referKey, entity.referContent,
                      entity.referImage, entity.referExtra
                  )
              )
            }
          }
        }
      }
    }
  }

  private fun initObservers() {
    lifecycleScope.launch {
      // Collects until lifecycleScope is cancelled, reporting once for every stream that reaches
      // START.
      tracker.getStreamFlow<AiCardEntity>().filterNotNull().collect { (_, status) ->
        if (status == ChatTracker.StreamingStatus.START) {
          solutionViewModel?.reportLoadingStage(
              questionPiece?.pieceId, LoadingStage.ANALYSIS_START, "success",
              solutionViewModel?.getSearchResultId(questionPiece?.pieceId), context = context
          )
        }
      }
    }
  }

  private fun dealWithSearchStatus(statusArea: QASearchStatusAreaFragment) {
    // Both status actions send the user back to the camera for a retake.
    statusArea.setOnRetakeListener {
      lifecycleScope.launch {
        solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
      }
    }
    statusArea.setOnRetryListener {
      lifecycleScope.launch {
        solutionViewModel?.openRefreshEvent?.emit(JumpCameraType.RETAKE)
      }
    }
  }
}
