/*
 * ASR failure kinds as lowercase type strings; the two WebSocket strings equal those in
 * TtsErrorType.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrErrorType(val type: String) {
  ASR_TASK_FAILED("asr_task_failed"),

  ASR_SESSION_FAILED("asr_session_failed"),

  WEB_SOCKET_CHANGE_FAIL("web_socket_change_fail"),

  WEB_SOCKET_CONNECTION_FAIL("web_socket_connection_fail"),
}
