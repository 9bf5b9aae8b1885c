/*
 * Forwards each CanInputModel a flow emits to the activity's canInputObserver, reusing that
 * observer as the single handler.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.solution.correct.CanInputModel
import kotlinx.coroutines.flow.FlowCollector

internal class CanInputCollector(private val activity: PageSearchActivity) : FlowCollector<CanInputModel>
{
    override suspend fun emit(value: CanInputModel)
    {
        activity.canInputObserver.onChanged(value)
    }
}
