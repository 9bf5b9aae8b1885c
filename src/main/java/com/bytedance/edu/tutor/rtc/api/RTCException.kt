/*
 * An exception carrying an RTCErrorCode, with errorMsg also used as its message.
 */
package com.bytedance.edu.tutor.rtc.api

data class RTCException(val errorCode: RTCErrorCode, val errorMsg: String): Exception(errorMsg)
