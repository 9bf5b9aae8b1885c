/*
 * Each call constructs and returns a new RhythmDependencies; nothing is cached.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies

private class ResultStateHolderFactory {
    public fun getResultStateHolder(): RhythmDependencies { return RhythmDependencies() }
}
