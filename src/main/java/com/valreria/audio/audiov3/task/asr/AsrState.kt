/*
 * ASR lifecycle states whose step values rise -1, 0, 1 from idle to stopped.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrState(val step: Int) {
  ASR_IDLE(-1),

  ASR_STARTED(0),

  ASR_STOP(1);
}
