package com.valreria.audio.tts

/**
 * state starts at 1, so for every value ordinal() equals state minus 1.
 */
enum class PlayStateEnum(val state: Int) {

  // 停止
  PLAY_STATE_STOPPED(1),

  // 准备
  PLAY_STATE_PREPARE(2),

  // 暂停
  PLAY_STATE_PAUSED(3),

  // 播放
  PLAY_STATE_PLAYING(4),

  // 失败
  PLAY_STATE_FAIL(5);
}
