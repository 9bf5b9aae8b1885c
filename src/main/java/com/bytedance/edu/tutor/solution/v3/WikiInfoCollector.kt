/*
 * Rebuilds the wiki entry chips under the analysis widget on every packet. When the packet is
 * null, has showWiki off or maps to no entries, it empties and hides the container. Otherwise it
 * adjusts the surrounding margins, clears the container, and for each entry inflates a view with
 * an index tag, a click listener and a title. It also preloads the entry and reports an exposure.
 */
package com.bytedance.edu.tutor.solution.v3

import android.view.LayoutInflater
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import com.bytedance.edu.tutor.im.common.card.items.ai.buildWikiDetailsEvent
import com.bytedance.edu.tutor.question.action.WikiActionManager
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.TraceReporter
import com.edu.ev.latex.android.LaTeXtView
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * 百科词条信息处理器
 * 负责更新知识点内容和点击事件
 */
class WikiInfoCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<WikiInfo?> {
    override suspend fun emit(value: WikiInfo?) = handleWikiInfo(value)

    /**
     * 处理百科词条信息
     */
    private fun handleWikiInfo(wikiInfo: WikiInfo?) {
        val analysisWidget = fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
        // The container comes from the analysis widget, so it is null whenever that widget is
        // missing, and the calls on it below are skipped.
        val wikiContainer = analysisWidget?.getWikiLayout()
        if (wikiInfo != null && wikiInfo.showWiki) {
            val wiki = wikiInfo.wikiContent?.wiki
            // Mapping is done by the fragment; a null wiki may produce a null or empty list, which
            // the next check treats as nothing to show.
            val wikiItems = fragment.mapWikiEntries(wiki)
            if (wikiItems.isNullOrEmpty()) {
                wikiContainer?.apply {
                    this.removeAllViews()
                    this.hide()
                }
                return
            }
            // Margins and the extra view are only set here and are not undone on the hide paths.
            analysisWidget?.setMargins(bottom = dpToPx(12))
            fragment.view?.findViewById<View>(R.id.wu)?.show()
            fragment.view?.findViewById<QuestionResultFeedbackView>(R.id.w6)
                ?.setMargins(top = dpToPx(20))

            wikiContainer?.apply {
                // Clearing first keeps a repeated packet from adding the same entries twice.
                this.removeAllViews()
                this.show()
            }
            wikiItems.forEachIndexed { i, wikiItem ->
                val wikiView =
                    LayoutInflater.from(fragment.context).inflate(2131624119, null).apply {
                        // The tag is the entry's position in wikiItems, for example 0 for the
                        // first chip.
                        this.tag = i
                    }
                val layoutParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, dpToPx(8), 0, dpToPx(0))

                wikiView.setClickListener(WikiItemClickListener(fragment,wikiItem))
                // Each entry is preloaded as it is shown, before any click.
                WikiActionManager.preload(wikiItem)
                val latexView = wikiView.findViewById<LaTeXtView>(R.id.a74)
                latexView.setWidthWrapMode(true)
                latexView.setLaTeXText(wikiItem.wiki.title)
                // One exposure is reported per entry on every packet that reaches this loop, so
                // repeated packets report again.
                TraceReporter.reportExpose(
                    buildWikiDetailsEvent(JSONObject(), wikiItem.wiki),
                    fragment.context
                )
                wikiContainer?.addView(wikiView, layoutParams)
            }
        } else {
            wikiContainer?.apply {
                this.removeAllViews()
                this.hide()
            }
        }
    }
}
