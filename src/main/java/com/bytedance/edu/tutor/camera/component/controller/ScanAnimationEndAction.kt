/*
 * Only writes a debug log entry when the edge scanning animation ends.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.ss.android.agilelogger.ALog

internal class ScanAnimationEndAction {
    fun onScanAnimationEnd() {
        ALog.d("PhotoControllerFragment", "Edge scanning animation completed")
    }
}
