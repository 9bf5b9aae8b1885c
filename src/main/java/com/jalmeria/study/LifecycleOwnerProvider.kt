/*
 * Supplies the fragment itself as the LifecycleOwner, not its view lifecycle owner, through a ()
 * -> LifecycleOwner function.
 */
package com.jalmeria.study

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerProvider(private val fragment: Fragment) : () -> LifecycleOwner {

    fun getLifecycleOwner(): LifecycleOwner {
        return fragment
    }

    override fun invoke() = getLifecycleOwner()

}
