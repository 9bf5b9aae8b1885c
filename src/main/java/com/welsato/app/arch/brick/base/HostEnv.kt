/*
 * Supplies the activity and lifecycle owner that a Brick reads through envInfo.
 */
package com.welsato.app.arch.brick.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

interface HostEnv {

    val activity: FragmentActivity

    val owner: LifecycleOwner

}
