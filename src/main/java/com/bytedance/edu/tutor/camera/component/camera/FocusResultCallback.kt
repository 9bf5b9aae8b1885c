/*
 * Bridges the SDK focus callback into a coroutine by resuming with its three arguments as a
 * Triple, ignoring any call made after the continuation stopped being active.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ss.android.vesdk.ad
import kotlinx.coroutines.CancellableContinuation

internal class FocusResultCallback(
    private val cont: CancellableContinuation<Triple<Int, Int, String?>>,
) : ad.b_2 {
    override fun a(p0: Int, p1: Int, p2: String?) {
        if (cont.isActive) {
            cont.resume(Triple(p0, p1, p2), IgnoreErrorHandler)
        }
    }
}
