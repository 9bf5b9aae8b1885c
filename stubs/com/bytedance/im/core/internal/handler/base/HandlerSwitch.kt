// Stand-in for the maker's IM SDK handler switch (com.bytedance.im.core.internal.handler.base.HandlerSwitch): the flag
// that callers turn off while a repair request is sent.
package com.bytedance.im.core.internal.handler.base

object HandlerSwitch {
    @JvmStatic
    var enabled: Boolean = true
}
