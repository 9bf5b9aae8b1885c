/*
 * Classifies message ids by numeric range, and reports call info as missing when a null message,
 * null ext or absent "a:call_info" key gives no value.
 */
package com.bytedance.edu.tutor.im.model.model

fun isClientMsgId(msgId: Int) = msgId in 1000001..1999999

fun isServerMsgId(msgId: Int) = msgId > 9000000

fun isCallInfoMissing(msg: BaseCardMsg?): Boolean {
    val extra = msg?.message?.ext?.get("a:call_info")
    return extra == null
}
