/*
 * Logs each stage of patch synthesis under the owning update's tag. It is handed to
 * continueExecution in onPrepareToSynthesize and sends no handler messages, so synthesis progress
 * never reaches the listener or the dialog.
 */
package com.bytedance.edu.tutor.middleware.update.thanos

import android.os.Bundle
import com.bytedance.edu.tutor.log.AppLogger
import com.bytedance.thanos.v2.callback.ProgressListener

class SynthesizeProgressListener(private val update: ThanosUpdate) : ProgressListener() {

  override fun onBegin(eventType: Int, initProgress: Float, extraInfo: Bundle?) {
    AppLogger.info(update.tag, "onPrepareToSynthesize_onBegin_eventType:$eventType,initialProgress:$initProgress")
  }

  override fun onProgress(eventType: Int, progress: Float, extraInfo: Bundle?) {
    AppLogger.info(update.tag, "onPrepareToSynthesize_onProgress,eventType:$eventType,progress$progress")
  }

  override fun onEnd(eventType: Int, endCode: Int, endMessage: String?, extraInfo: Bundle?) {
    AppLogger.info(update.tag, "onPrepareToSynthesize_onEnd,eventType:$eventType,endCode$endCode,endMessage$endMessage")
  }
}
