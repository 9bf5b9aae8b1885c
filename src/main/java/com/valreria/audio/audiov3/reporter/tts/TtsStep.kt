package com.valreria.audio.audiov3.reporter.tts

/**
 * Trace names follow no single prefix: STEP_TTS_LAG_EVENT reports tts_player_lag_event, so match
 * on traceName.
 */
enum class TtsStep(val traceName: String) {

  STEP_TTS_CREATE_HANDLER("tts_create_handler"),

  STEP_TTS_TIMEOUT("step_tts_timeout"),

  // step: tts 消息回调到开始播放语音耗时
  STEP_TTS_TO_AUDIO_PLAY("tts_to_audio_play"),

  // step: 服务端返回到字幕收到下一个 host 段落开始耗时
  STEP_TTS_PRE_SUB_TO_TEXT_SHOW("step_tts_pre_sub_to_text_show"),

  // step: 收到第一个的语音包耗时
  STEP_TTS_GET_FIRST_AUDIO_DATA("step_tts_get_first_audio_data"),

  // step: 真实语音播放器内部耗时，从播放到播放结束
  STEP_TTS_PLAYER_PLAY_TIME("step_tts_player_play_time"),

  // 音频卡顿事件上报
  STEP_TTS_LAG_EVENT("tts_player_lag_event");
}
