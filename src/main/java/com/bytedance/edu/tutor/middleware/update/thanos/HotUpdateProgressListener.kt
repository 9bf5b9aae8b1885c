/*
 * Logs each stage of the hot-update install under the owning update's tag. It is handed to
 * continueExecution in onPrepareToHotUpdateInstall and posts nothing to the handler, so this phase
 * changes no state in ThanosUpdate.
 */
package com.bytedance.edu.tutor.middleware.update.thanos

import android.os.Bundle
import com.bytedance.edu.tutor.log.AppLogger
import com.bytedance.thanos.v2.callback.ProgressListener

class HotUpdateProgressListener(private val update: ThanosUpdate): ProgressListener() {

  override fun onBegin(eventType: Int, initProgress: Float, extraInfo: Bundle?) {
    AppLogger
      .info(update.tag, "onPrepareToHotUpdateInstall_onBegin_eventType:$eventType,initialProgress:$initProgress")
  }

  override fun onProgress(eventType: Int, progress: Float, extraInfo: Bundle?) {
    AppLogger.info(update.tag, "onPrepareToHotUpdateInstall_onProgress,eventType:$eventType,progress$progress")
  }

  override fun onEnd(eventType: Int, endCode: Int, endMessage: String?, extraInfo: Bundle?) {
    AppLogger.info(update.tag, "onPrepareToHotUpdateInstall_onEnd,eventType:$eventType,endCode$endCode,endMessage$endMessage")
  }
}
