/*
 * Turns download callbacks from the Thanos SDK into messages on the owning ThanosUpdate's
 * main-thread handler, so its state machine receives DOWNLOAD_START, then DOWNLOAD_ING, then
 * DOWNLOAD_DONE. Each callback also logs under the update's tag. After detach the handler is null,
 * so messages are dropped and only the logs remain.
 */
package com.bytedance.edu.tutor.middleware.update.thanos

import android.os.Bundle
import android.os.Message
import com.bytedance.edu.tutor.log.AppLogger
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateStatus
import com.bytedance.thanos.v2.callback.ProgressListener

class DownloadProgressListener(private val update: ThanosUpdate) : ProgressListener() {

  /****
   * 监听下载的 onBegin、onProgress、onEnd 三种状态
   */
  override fun onBegin(eventType: Int, initialProgress: Float, extraInfo: Bundle?) {
    AppLogger.info(update.tag,
      "onPrepareToDownload_onBegin_eventType:$eventType,initialProgress:$initialProgress")
    update.handler?.sendEmptyMessage(UpdateStatus.DOWNLOAD_START.id)
  }

  override fun onProgress(eventType: Int, progress: Float, extraInfo: Bundle?) {
    AppLogger.info(update.tag,
      "onPrepareToDownload-onProgress,eventType:$eventType,progress$progress")
    update.handler?.let {
      it.sendMessage(Message.obtain().apply {
        what = UpdateStatus.DOWNLOAD_ING.id
        // Progress is truncated toward zero, so 42.9 becomes 42. The handler passes arg1 unchanged
        // to the listener and the dialog.
        arg1 = progress.toInt()
      })
    }
  }

  override fun onEnd(eventType: Int, endCode: Int, endMessage: String?, extraInfo: Bundle?) {
    AppLogger.info(update.tag,
      "onPrepareToDownload-onEnd,eventType:$eventType,endCode$endCode,endMessage$endMessage")
    // This is sent for every endCode, so the handler records DOWNLOAD_DONE however the download
    // ended.
    update.handler?.sendEmptyMessage(UpdateStatus.DOWNLOAD_DONE.id)
  }

}
