/*
 * Reacts to each guide-entrance state value pushed into a flow and decides whether the fragment
 * shows the guided-explanation float window or the plain float entry. When the entry is enabled,
 * it reports the show stage once per piece id, tracks a show event every time, and toggles the
 * float window.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.business.qaChat.GuideEntryPredicates
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.AppLogger
import kotlinx.coroutines.flow.FlowCollector

class GuideEntranceCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<ChatStateValue> {
    override suspend fun emit(value: ChatStateValue) {
        handleGuideEntrance(value)
    }

    private fun handleGuideEntrance(pair: ChatStateValue) {
        AppLogger.info("observe guideQaEntrance 生效 pair=$pair")
        // A non-numeric id falls back to 0L, so every such piece shares one slot in the
        // shown-piece set and only the first of them reports the stage.
        val trackPieceId = pair.id.toLongOrNull() ?: 0L
        // The flag is written on every value, so a disabled value clears it before the float entry
        // is shown.
        fragment.floatWindowEnabled = GuideEntryPredicates.isGuideEntryEnabled(pair)
        if (GuideEntryPredicates.isGuideEntryEnabled(pair)) {
            // The set lookup keeps the GUIDE_EXPLAIN_SHOW stage to one report per piece, timed
            // from the view model's load start.
            if (!fragment.questionViewModel().guideShownPieceIds.contains(trackPieceId)) {
                fragment.questionViewModel().guideShownPieceIds.add(trackPieceId)
                fragment.questionViewModel().reportLoadingStage(LoadingStage.GUIDE_EXPLAIN_SHOW, "success", duration = System.currentTimeMillis() - fragment.questionViewModel().loadStartTime)
            }
            // Unlike the stage report, this show event is tracked on every enabled value, always
            // with the legacy entry position.
            fragment.questionViewModel().trackShowEvent(hashMapOf("item_type" to "guided_explanation", "show_position" to EntranceStrategy.LegacyEntry.value), fragment.requireContext())
            fragment.toggleFloatWindow()
        } else {
            fragment.showFloatEntry()
        }
    }
}
