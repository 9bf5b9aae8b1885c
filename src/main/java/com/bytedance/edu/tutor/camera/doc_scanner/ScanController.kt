/*
 * Defines a scanner contract: a scanning flag, a frame listener hook, result handling and a
 * suspending readiness check.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

interface ScanController {
    var isScanning: Boolean
    /** 注册帧监听 */
    fun setFrameListener(listener: ((FrameData) -> Unit)?)
    /** 处理识别结果 */
    fun onScanData(data: ScanData?)
    /** 返回当前是否已就绪 */
    suspend fun checkReady(): Boolean
}
