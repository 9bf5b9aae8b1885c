/*
 * Supplies a factory lambda that creates the dependencies object used by the typing rhythm logic.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies

internal object WrongQuestionResultFragmentV2SolutionV3ModelFactory : () -> RhythmDependencies {
    override fun invoke(): RhythmDependencies {
        return this.createSolutionV3Model()
    }

    private fun createSolutionV3Model(): RhythmDependencies {
        // Each call returns a fresh RhythmDependencies; no instance is cached or shared.
        return RhythmDependencies()
    }
}
