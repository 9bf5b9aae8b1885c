/*
 * Labels ASR stages with a fixed traceName string each; every other trace name is the constant
 * name in lowercase.
 */
package com.valreria.audio.audiov3.reporter.asr

enum class AsrStep(val traceName: String) {

  /**
   * The trace name adds default, so it does not equal this constant's name in lowercase.
   */
  ASR_CREATE_AUDIO("asr_create_default_audio"),

  ASR_DATA_TRANSMISSION("asr_data_transmission"),

  ASR_RECOGNITION_DELAY("asr_recognition_delay"),

  ASR_AUDIO_RECORD("asr_audio_record"),

  ASR_AUDIO_UPLOAD("asr_audio_upload"),

  ASR_AUDIO_RECORD_LEAK("asr_audio_record_leak"),

  ASR_AUDIO_RECORD_BIG_FILE("asr_audio_record_big_file"),

  ASR_STREAM_TO_FINAL("asr_stream_to_final");
}
