/*
 * Turns an RTC error code into a short readable message, one fixed text per listed code.
 */
package com.valreria.im.internal.rtcsdk.engine

fun errorMessage(errorCode: Int): String {
    return when (errorCode) {
        -1000 -> "invalid token"
        -1001 -> "unknown error on join room"
        -1002 -> "no publish permission"
        -1003 -> "no subscribe permission"
        -1004 -> "duplicate login"
        -1005 -> "app id is null"
        -1006 -> "kicked out"
        -1007 -> "illegal room id"
        -1009 -> "token is expired"
        -1010 -> "update token with invalid token"
        -1011 -> "room dismissed"
        -1013 -> "room already exist"
        -1014 -> "different user id"
        -1025 -> "room forbidden"
        -1026 -> "user forbidden"
        -1070 -> "over subscribe limit"
        -1080 -> "over publish stream limit"
        -1084 -> "abnormal server status"
        // Zero means success; any code not listed, including positive ones and skipped negatives
        // such as -1008 or -1012, falls through to "unknown error".
        0 -> "success"
        else -> "unknown error"
    }
}
