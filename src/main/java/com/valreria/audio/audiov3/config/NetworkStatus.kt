/*
 * WebSocket connection states with integer codes 1 to 3, normal first.
 */
package com.valreria.audio.audiov3.config

enum class NetworkStatus(val code: Int) {
  WEB_SOCKET_NORMAL(1),

  WEB_SOCKET_CHANGE_FAIL(2),

  WEB_SOCKET_CONNECTION_FAIL(3)
}
