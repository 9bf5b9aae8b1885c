/*
 * Holds a millisecond timestamp, stored as a Long and captured when the object is constructed.
 */
package com.bytedance.salamander.anniex

import com.bytedance.rts.foundation.DateStamp
import com.bytedance.rts.foundation.DoubleConversions

class PvInfo {
    var timestamp: Long = DoubleConversions.toLong(DateStamp.currentMillis())
}
