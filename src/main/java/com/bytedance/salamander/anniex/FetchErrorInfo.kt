package com.bytedance.salamander.anniex

import com.bytedance.rts.foundation.DateStamp
import com.bytedance.rts.foundation.DoubleConversions

class FetchErrorInfo {
    var statusCode: Int = 0
    var path: String = ""
    var message: String = ""
    var traceId: String = ""
    var requestId: String = ""
    var retryCount: Int = 0
    var errorCode: Int = 0
    var netType: String = ""
    var url: String? = null
    /**
     * Set when the info is constructed, not when it is sent. DateStamp.currentMillis() gives a double, which
     * is converted to Long.
     */
    var timestamp: Long = DoubleConversions.toLong(DateStamp.currentMillis())
    var method: String? = null
}
