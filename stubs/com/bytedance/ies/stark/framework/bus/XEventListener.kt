// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.bus): receives the XEventBus events sent to the key it listens on.
package com.bytedance.ies.stark.framework.bus

interface XEventListener {
    fun onEvent(event: XEvent)
}
