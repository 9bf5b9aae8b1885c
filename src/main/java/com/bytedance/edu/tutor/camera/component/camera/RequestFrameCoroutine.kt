/*
 * Suspends until the recorder returns one screenshot of the given size, ending with a FrameData or
 * null. The request sets every boolean option to false and names ShotScreenCallback as its
 * receiver, and that callback is what normally completes the wait.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.doc_scanner.FrameData
import com.ss.android.agilelogger.ALog
import com.ss.android.vesdk.VESize
import com.ss.android.vesdk.`as`
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class RequestFrameCoroutine(
    private val size: VESize,
    private val fragment: VECameraFragment,
) {
    suspend fun awaitFrame(): FrameData? = suspendCancellableCoroutine { cont ->
        val shotScreenRequest = `as`.a_2()
            .a(size)
            .d(false)
            .f(false)
            .c(false)
            .b(false)
            .e(false)
            .a(false)
            .a(ShotScreenCallback(cont, fragment))
            .a

        try {
            // With a null recorder nothing is requested, so the wait ends with null.
            val recorder = fragment.recorder
            if (recorder == null) cont.resume(null) else recorder.a(shotScreenRequest)
        } catch (e: Exception) {
            ALog.e(fragment.resolveLogTag(), "shotScreen failed", e)
            // A throwing request is logged and ends the wait with null; the isActive check keeps
            // an already completed continuation from being resumed a second time.
            if (cont.isActive) cont.resume(null)
        }
    }
}
