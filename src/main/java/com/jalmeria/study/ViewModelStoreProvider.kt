/*
 * Returns the fragment's own ViewModelStore on each call; Fragment throws if it is not attached at
 * that time.
 */
package com.jalmeria.study

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val fragment: Fragment)  : () -> ViewModelStore {

    fun getStore(): ViewModelStore {
        return fragment.viewModelStore
    }

    override fun invoke() = getStore()

}
