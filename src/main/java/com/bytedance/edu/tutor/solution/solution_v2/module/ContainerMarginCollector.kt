/*
 * Sets the bottom margin of the module's container each time a Boolean is collected.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setMargins

private class ContainerMarginCollector(private val module: BottomLayoutV3Module) :
    kotlinx.coroutines.flow.FlowCollector<Boolean> {

    /**
     * True gives a bottom margin of 0 and false gives 24 dp converted to pixels. A null container
     * is skipped.
     */
    override suspend fun emit(paperPage: Boolean) {
        module.container?.setMargins(
            bottom = if (paperPage) 0 else 24.dpToPx()
        )
    }
}
