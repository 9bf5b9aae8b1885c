/*
 * Collects lifecycle events and calls the module's onDestroy only for ON_DESTROY, ignoring every
 * other event.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.Lifecycle

private class DestroyEventCollector(private val module: BottomLayoutV3Module) :
    kotlinx.coroutines.flow.FlowCollector<Lifecycle.Event> {

    override suspend fun emit(value: Lifecycle.Event) {
        if (value == Lifecycle.Event.ON_DESTROY) {
            module.onDestroy()
        }
    }
}
