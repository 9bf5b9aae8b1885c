/*
 * A function object that returns the same wrapped Fragment instance on every call.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke() = fragment
}
