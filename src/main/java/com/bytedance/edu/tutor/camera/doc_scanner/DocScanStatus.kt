/*
 * Lists the lifecycle states of the document scanner, from not ready through scanning and paused
 * to stopped.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

enum class DocScanStatus {
    NOT_READY,
    READY,
    SCANNING,
    PAUSED,
    STOPPED
}
