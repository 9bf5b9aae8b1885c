/*
 * ContextWrapper that also carries a replaceable EventSender, which starts as a fresh base
 * instance.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

import android.content.Context
import android.content.ContextWrapper

open class LynxContextWrapper(base: Context?) : ContextWrapper(base) {
    var eventSender: EventSender = EventSender()
}
