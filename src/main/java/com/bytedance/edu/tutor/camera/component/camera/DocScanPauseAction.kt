/*
 * Applies a fixed scan on/off choice when invoked. Enabling sets the scan UI flag and rechecks
 * camera permission; disabling clears both scan flags, hides and resets the scan container and
 * reports PAUSED.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.doc_scanner.DocScanStatus
import com.bytedance.edu.tutor.tools.hide

internal class DocScanPauseAction(
    private val fragment: VECameraFragment,
    private val scanEnabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        applyScanState()
    }

    fun applyScanState() {
        // Does nothing once the fragment is detached or its view is gone.
        if (!fragment.isAdded || fragment.view == null) return
        if (scanEnabled) {
            fragment.scanUiEnabled = true
            fragment.checkCameraPermission()
        } else {
            fragment.scanUiEnabled = false
            fragment.scanRunning = false
            fragment.binding4?.scanContainer?.hide()
            fragment.binding4?.scanContainer?.reset()
            fragment.docScanStatusListener?.invoke(DocScanStatus.PAUSED)
        }
    }
}
