/*
 * Calls the module's hideAllInputBars on each emitted Boolean, ignoring the value itself.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import kotlinx.coroutines.flow.FlowCollector

internal class FlagRefreshCollector(private val module: BottomLayoutV3Module) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        module.hideAllInputBars()
    }
}
