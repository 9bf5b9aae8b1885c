/*
 * TTS failure kinds as lowercase strings; the WebSocket entries use the same strings as
 * AsrErrorType.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsErrorType(val type: String) {
  TTS_TASK_FAILED("tts_task_failed"),

  TTS_SESSION_FAILED("tts_session_failed"),

  WEB_SOCKET_CHANGE_FAIL("web_socket_change_fail"),

  WEB_SOCKET_CONNECTION_FAIL("web_socket_connection_fail"),
}
