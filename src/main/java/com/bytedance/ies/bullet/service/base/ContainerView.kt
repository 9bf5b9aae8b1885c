package com.bytedance.ies.bullet.service.base

import android.view.View

/**
 * createView reports its outcome through callbacks and may also return null.
 */
interface ContainerView {
    fun createView(onSuccess: () -> Unit, onFailed: () -> Unit): View?
    fun attach()
    fun detach()
}
