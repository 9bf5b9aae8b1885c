package com.bytedance.edu.tutor.solution.v3

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionRecommendLayout
import com.bytedance.edu.tutor.tools.hide
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import kotlinx.coroutines.flow.filterNotNull
import org.greenrobot.eventbus.EventBus

class QuestionResultFragment : BaseIMLocalFragment() {
    val streamingVM: StreamingVM by lazy {
        GlobalStreamFetchTool.getIMViewModel<StreamingVM>(MODULE_ID, requireActivity())
    }

    private val markdownLintVM: MarkdownLintVM by lazy { getIMViewModel<MarkdownLintVM>("markdown_lint_id") }
    
    @JvmField
    var resultId: Long? = null
    @JvmField
    var questionPieceId: Long? = null  // 题块ID
    
    @JvmField
    var answerDisplayTypes: Set<AnswerDisplayType> = setOf()
    @JvmField
    val streamingConfig: StreamingConfigSettingsData = StreamingConfigProvider.get()
    /**
     * Looks up the solution view model in order: the child fragment's realSolutionVM, then the
     * enclosing BaseSolutionV3Fragment's solutionVM, then the activity-scoped one under MODULE_ID.
     * It is resolved once, on first access.
     */
    val solutionVM by lazy {
        findFragmentByClassType(this, BaseSolutionV3ChildFragment::class.java)?.realSolutionVM
            ?: findFragmentById(this@QuestionResultFragment, BaseSolutionV3Fragment::class.java)?.solutionVM
            ?: GlobalStreamFetchTool.getIMViewModel<BaseSolutionVM>(MODULE_ID, requireActivity())
    }

    companion object {
        fun newInstance(): QuestionResultFragment = QuestionResultFragment()
    }

    override fun initObservers() {
        // EventBus rejects registering the same subscriber twice, so this must run only once per
        // instance.
        EventBus.getDefault().register(this)
        lifecycleScope.safeLaunch { solutionVM.aa.collect(ResumeModelCollector()) }
        lifecycleScope.safeLaunch {
            errorAnalysisVM.a.collect(ErrorAnalysisCollector())
        }
        lifecycleScope.safeLaunch {
            streamingVM.a.collect(BaseInfoCollector())
        }
        lifecycleScope.safeLaunch {
            resultV3VM.stemInfoFlow.filterNotNull().collect(StemInfoCollector())
        }
        lifecycleScope.safeLaunch {
            resultV3VM.answerInfoFlow.filterNotNull().collect(AnswerInfoCollector())
        }
        lifecycleScope.safeLaunch {
            // Unlike the stem, answer and wiki flows, null values reach this collector.
            resultV3VM.analysisInfoFlow.collect(AnalysisInfoCollector())
        }
        lifecycleScope.safeLaunch {
            resultV3VM.wikiInfoFlow.filterNotNull().collect(WikiInfoCollector())
        }

        lifecycleScope.safeLaunch {
            resultV3VM.recommendQuestionInfoFlow.filterNotNull().collect(RecommendQuestionFlowCollector())
        }
        lifecycleScope.safeLaunch {
            resultV3VM.tutorItemEntranceInfoFlow.collect(TutorItemEntranceCollector())
        }

        lifecycleScope.safeLaunch {
            solutionVM.x.collect(CorrectStatusCollector())
        }

        lifecycleScope.safeLaunch { resultV3VM.brightnessBitmapFlow.collect(BitmapCollector()) }

        // Bound to viewLifecycleOwner, so the view must exist here, and the observer is dropped
        // when the view is destroyed.
        getViewModel()?.chatUIState?.observe(viewLifecycleOwner) { chatUIState ->
            if (chatUIState.chatEntityList.size > 1) {
                view?.findViewById<QuestionRecommendLayout>(R.id.akx)?.hide()
                updateAvatar(currentSearchResult?.content?.faqContent?.avatarContent)
            } else {
                view?.findViewById<QuestionRecommendLayout>(R.id.akx)?.apply {
                    // Shown only when there is at least one mount. Null content or null mounts
                    // count as zero, giving GONE.
                    visibility = (currentSearchResult?.content?.faqContent?.mounts?.size ?: 0).takeIf { it > 0 }?.let { View.VISIBLE } ?: View.GONE
                }
            }
        }

        markdownLintVM.c.observe(viewLifecycleOwner) { repairBack ->
            ALog.e("markdown_lint", "接收到markdown repair文本")
            // If the result or its content is null, the repaired text is dropped, but the refresh
            // still runs.
            currentSearchResult?.content?.analysisContent?.analysis = repairBack
            refreshContent()
        }
        lifecycleScope.safeLaunch { orientationAdaptVM.orientationFlow.collect(OrientationCollector()) }
    }
    
}
