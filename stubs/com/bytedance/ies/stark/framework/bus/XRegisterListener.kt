// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.bus): told when a listener is added to or removed from an XEventBus key.
package com.bytedance.ies.stark.framework.bus

interface XRegisterListener {
    fun onRegister(key: String)

    fun onUnRegister(key: String)
}
