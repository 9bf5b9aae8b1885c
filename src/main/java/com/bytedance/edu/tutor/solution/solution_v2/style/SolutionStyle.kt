package com.bytedance.edu.tutor.solution.solution_v2.style

import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds

/** Shared looks of the solution pages. */
object SolutionStyle {
    /** The quote mask covers the result sheet but stays under the bottom layout with the input bar. */
    fun maskElevation(): Float = StepIds.sheetElevation() + 0.5f
}
