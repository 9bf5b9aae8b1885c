/*
 * Entity carrying a default info string; priority 1, second lowest among those shown.
 */
package com.bytedance.edu.tutor.solution.entity

data class ParentIdentifyEntranceEntity(
    val info:String = "\u5bb6\u957f\u53ef\u67e5\u770b\u7b54\u6848"
) : Prioritized {
    override val priority: Int = 1
}
