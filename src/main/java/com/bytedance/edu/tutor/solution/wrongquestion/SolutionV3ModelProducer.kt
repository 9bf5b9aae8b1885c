/*
 * Singleton producer that builds a new RhythmDependencies instance on every invocation instead of
 * returning a shared one.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies

private object SolutionV3ModelProducer: Function0<RhythmDependencies> {
    override operator fun invoke(): RhythmDependencies {
        return RhythmDependencies()
    }
}
