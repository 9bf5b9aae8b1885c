package com.bytedance.edu.tutor.im.business.chatTab

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Supplies the fragment's own view model store
class ViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * View models stored here are scoped to this fragment, not its activity.
     */
    override fun invoke(): ViewModelStore {
        return fragment.viewModelStore
    }
}
