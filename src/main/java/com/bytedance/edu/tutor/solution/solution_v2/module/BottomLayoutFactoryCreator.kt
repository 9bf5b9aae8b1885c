/*
 * Builds a new BottomLayoutFactory each time this private function object is invoked.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.bottombar.BottomLayoutFactory

private object BottomLayoutFactoryCreator : () -> BottomLayoutFactory {
    override fun invoke() = BottomLayoutFactory()
}
