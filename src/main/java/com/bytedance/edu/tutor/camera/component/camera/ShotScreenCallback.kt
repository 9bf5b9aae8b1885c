/*
 * Turns the recorder's screenshot callback into the result of a suspended frame request. A shot
 * with a non-null bitmap and status 0 is copied and wrapped with camera intrinsics into FrameData;
 * any other shot resumes with null. Callbacks that arrive after the wait ended are only logged.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import com.bytedance.edu.tutor.camera.doc_scanner.FrameData
import com.bytedance.edu.tutor.camera.doc_scanner.ScanThresholds
import com.renvenia.m.lib.camera.scanner.CameraIntrinsics
import com.ss.android.agilelogger.ALog
import com.ss.android.vesdk.VERecorder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ShotScreenCallback(
    private val cont: CancellableContinuation<FrameData?>,
    private val fragment: VECameraFragment,
) : VERecorder.c_2 {

    override fun onShotScreen(bitmap: Bitmap?, status: Int) {
        if (cont.isActive) {
            var frameData: FrameData? = null
            if (bitmap != null && status == 0) {
                try {
                    // The copy is immutable and gives FrameData its own bitmap in the same config
                    // as the recorder's.
                    val bitmapCopy = bitmap.copy(bitmap.config, false)
                    val cornerDelta = ScanThresholds.getCornerHidingDelta().toInt()
                    // Only the corner-hiding delta carries a value here, truncated to an Int (12.7
                    // becomes 12); the four leading values are zero.
                    val intrinsics = CameraIntrinsics(0.0, 0.0, 0.0, 0.0, cornerDelta)
                    frameData = FrameData(bitmapCopy, intrinsics)
                } catch (e: Exception) {
                    // On a copy failure frameData stays null, so the wait still ends, with null.
                    ALog.e(fragment.resolveLogTag(), "Bitmap copy failed", e)
                }
            }
            cont.resume(frameData)
        } else {
            ALog.w(fragment.resolveLogTag(), "onShotScreen callback received after timeout/cancellation.")
        }
    }
}
