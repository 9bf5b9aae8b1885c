/*
 * Shows the module's container on each emitted Int; the value is ignored, and nothing happens
 * while container is null.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.tools.show
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingVisibilityCollector(private val module: BottomLayoutV3Module) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        module.container?.show()
    }
}
