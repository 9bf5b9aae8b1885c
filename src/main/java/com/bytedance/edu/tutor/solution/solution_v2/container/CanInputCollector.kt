/*
 * Takes (conversation id, can-input flag) pairs and republishes the ones for this fragment's
 * conversation as CanInputModel values on the solution view model's canInputFlow, tagged with the
 * current piece id.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.solution.solution_v2.presenter.CanInputModel
import kotlinx.coroutines.flow.FlowCollector

internal class CanInputCollector(
    private val fragment: QAChatInsetV2Fragment
) : FlowCollector<Pair<String, Boolean>> {

    override suspend fun emit(value: Pair<String, Boolean>) {
        // Only updates for this fragment's conversation are forwarded.
        if (value.first != fragment.convId.toString()) return
        // If the view model or its flow is absent, the update is dropped silently.
        val vm = fragment.solutionViewModel ?: return
        val stateFlow = vm.canInputFlow ?: return
        val model = CanInputModel(
            fragment.pieceInfo?.pieceId,
            resultId = value.first.toLong(),
            canInput = value.second
        )
        stateFlow.emit(model)
    }
}
