/*
 * Wraps a fixed fragment in a lambda that returns that same fragment each time.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment

internal class WrongQuestionResultFragmentV2FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return this.fragment
    }
}
