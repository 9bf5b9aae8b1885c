/*
 * Chooses how analysis text reaches the analysis widget. If content is already present, it sets
 * the widget content and feeds the raw text to the typing data source. When rendering ends, it
 * sets isFirstLoad and refreshes the result views. Otherwise it replays the current search
 * result's analysis through a local typewriter stream, using the streaming config's speed and
 * interval. When that stream finishes, it turns off auto-scroll (only when typing V2 is off), sets
 * the widget content and refreshes.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.isTypingV2Enabled
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.bytedance.news.common.service.manager.lookup.getService

internal suspend fun QuestionResultFragment.runSuspend(
    hasAnalysisContent: Boolean,
    analysisInfo: AnalysisInfo,
){
    if (hasAnalysisContent) {
        val rawAnalysisContent = analysisInfo.analysisContent?.analysis ?: ""
        (findCachedView(R.id.cr) as? AnalysisAreaWidgetV3)?.setAnalysisContent(analysisInfo)
        answerController.typingDataSource.setText(rawAnalysisContent)
        (findCachedView(R.id.cr) as? AnalysisAreaWidgetV3)?.setRenderEndCallback {
            // TutorItemEntranceCollector reads this flag before handling entrance info while
            // typing V2 is on.
            isFirstLoad = true
            refreshResultViews()
        }
    } else {
        // 本地模拟流式输出解析内容
        getService(TypeWriterDispatcher::class)?.startLocalStreamTask(
            taskId = "${currentSearchResult?.resultId}${solutionVM.schemaModel?.enterFrom}",
            thinkData = "",
            contentData = currentSearchResult?.content?.analysisContent?.analysis ?: "",
            chunkContentTypeSpeed = streamingConfig.fakeStreamSpeedTimes,
            chunkThinkTypeSpeed = streamingConfig.fakeStreamSpeedTimes,
            latency = streamingConfig.fakeStreamInterval.toLong(),
        ) {
            //停止滚动到页面底部
            if (!(isTypingV2Enabled())) {
                // The auto-scroll component is looked up by class name in componentMap first.
                // Failing that, it is found in the component list and stored in the map so later
                // lookups hit directly.
                getChatHost()?.let { chatHost ->
                    ((chatHost.componentMap[QuestionResultAutoScrollComponent::class.java.name] as? QuestionResultAutoScrollComponent
                        ?: chatHost.components.firstOrNull { it is QuestionResultAutoScrollComponent }?.also {
                            chatHost.componentMap[QuestionResultAutoScrollComponent::class.java.name] = it
                        }) as QuestionResultAutoScrollComponent?)?.disableAutoScroll()
                }
            }
            ((findCachedView(R.id.cr) as? AnalysisAreaWidgetV3))?.setAnalysisContent(analysisInfo)
            refreshResultViews()
        }
    }
}
