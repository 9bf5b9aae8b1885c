package com.bytedance.edu.tutor.im.business.chatTab

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

// Supplies the fragment itself as the lifecycle owner
class LifecycleOwnerGetter(private val fragment: Fragment) : () -> LifecycleOwner {
    /**
     * Observers bound to this owner follow the fragment's lifecycle, not its view's.
     */
    override fun invoke(): LifecycleOwner {
        return fragment
    }
}
