/*
 * Callback pair for being told when scanning starts and when it stops.
 */
package com.bytedance.edu.tutor.camera.component.scan

interface ScanCallback {
    fun onScanStart()

    fun onScanStop()
}
