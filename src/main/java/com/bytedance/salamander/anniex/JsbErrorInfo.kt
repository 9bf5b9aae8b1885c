/*
 * Holds the message, location and stack of a JSB error. Its timestamp is read in milliseconds and
 * stored as a Long when the object is constructed.
 */
package com.bytedance.salamander.anniex

import com.bytedance.rts.foundation.DateStamp
import com.bytedance.rts.foundation.DoubleConversions

class JsbErrorInfo {
    var message: String = ""
    var timestamp: Long = DoubleConversions.toLong(DateStamp.currentMillis())
    var url: String = ""
    var line: Int = 0
    var stack: String? = null
    var source: String? = null
}
