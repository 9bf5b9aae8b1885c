/*
 * Adapts one fragment to a () -> Fragment producer; invoke and getFragment both return that same
 * instance.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.fragment.app.Fragment

// 直接返回fragment本身作为owner
class FragmentSupplier(private val fragment: Fragment): () -> Fragment {
    fun getFragment(): Fragment { return fragment }

    override fun invoke(): Fragment {
        return fragment
    }
}
