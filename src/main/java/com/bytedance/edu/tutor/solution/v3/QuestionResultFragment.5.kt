package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.viewModels
import com.bytedance.edu.tutor.abtest.experiments.TypingV2Flags
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.DeepThinkInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.ss.android.agilelogger.ALog

// This file is one part of the QuestionResultFragment class. It covers routing incoming result
// info to the matching flows and side effects, such as the auto-scroll component and typing flags.
// Used here, declared elsewhere:
//   val resultV3VM: QuestionResultV3VM
//   val currentSearchResult: QuestionPieceSearchResult?
//   fun isNotParentUser(): Boolean
//   fun setWholeResult()
//   fun updateAnswerStatus(info: AnswerStatusInfo)
//   fun launchInLifecycle(block: suspend () -> Unit)
class QuestionResultFragment : BaseIMLocalFragment() {

    @JvmField
    var resultId: Long? = null

    @JvmField
    var questionPieceId: Long? = null

    private val solutionVMLazy: Lazy<QuestionResultV3VM> = viewModels()

    private val userStateObserver = object {}


    companion object Factory {
        fun create(): QuestionResultFragment {
            return QuestionResultFragment()
        }
    }

    fun handleResultInfo(baseInfo: BaseInfo?) {
        ALog.e("QuestionResultFragment", "handleResultInfo,type:${baseInfo?.javaClass}")
        // Null info or info without a resultId is ignored.
        if (baseInfo?.resultId == null) return
        // Only handle info that belongs to the currently shown search result
        if (baseInfo.resultId == currentSearchResult?.resultId) {
            // Matching info that arrives while the fragment is not added is dropped, not queued.
            if (!isAdded) return

            if (baseInfo is StemInfo) {
                launchInLifecycle {
                    resultV3VM.stemInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is AnswerInfo) {
                launchInLifecycle {
                    resultV3VM.answerInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is AnswerStatusInfo) {
                // Answer status and whole-result updates run synchronously rather than through
                // launchInLifecycle.
                updateAnswerStatus(baseInfo)
            } else if (baseInfo is AvatarInfo) {
                launchInLifecycle {
                    resultV3VM.avatarInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is RecommendQuestionInfo) {
                launchInLifecycle {
                    resultV3VM.recommendQuestionInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is TutorItemEntranceInfo) {
                launchInLifecycle {
                    resultV3VM.tutorItemEntranceInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is WikiInfo) {
                launchInLifecycle {
                    // showWiki is set on the same instance just before it is emitted, so
                    // collectors already see the value.
                    baseInfo.showWiki = !isNotParentUser()
                    resultV3VM.wikiInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is WholeResult) {
                setWholeResult()
            } else if (baseInfo is DeepThinkInfo) {
                if (baseInfo.streamStatus == StreamingStatus.STREAMING) {

                    // This runs on every STREAMING update, not only the first one.
                    TypingV2Flags.resetTypingV2()
                    ALog.d(
                        "devuser1024",
                        "深度思考，打字机架构 V2 实验曝光！"
                    )
                }
            } else if (baseInfo is AnalysisInfo) {
                // analysisStatus is compared with the enum's raw value, while DeepThinkInfo above
                // compares the enum itself.
                if (baseInfo.analysisStatus == StreamingStatus.STREAMING.value) {
                    TypingV2Flags.resetTypingV2()
                    ALog.d(
                        "devuser1024",
                        "解析，打字机架构 V2 实验曝光！"
                    )
                }
                if (baseInfo.analysisStatus == StreamingStatus.END.value) {
                    // Auto-scroll is only turned off when the analysis ends and typing V2 is off.
                    // The component is looked up in componentMap by class name first; if missing,
                    // the components list is scanned and the match is cached under that key. With
                    // no chatHost or no such component, nothing happens.
                    if(!TypingV2Flags.isTypingV2Enabled()){
                        cardHandler?.chatHost?.let {
                            (it.componentMap[QuestionResultAutoScrollComponent::class.java.name] as? QuestionResultAutoScrollComponent
                                ?: it.components.firstOrNull { c ->
                                    c is QuestionResultAutoScrollComponent
                                }?.also { c ->
                                    it.componentMap[QuestionResultAutoScrollComponent::class.java.name] = c
                                } as QuestionResultAutoScrollComponent?)?.disableAutoScroll()
                        }
                    }
                }
                // Analysis info is emitted for every status, after the flag reset or scroll
                // handling above has run.
                launchInLifecycle {
                    resultV3VM.analysisInfoFlow.emit(baseInfo)
                }
            }
        }
    }

}
