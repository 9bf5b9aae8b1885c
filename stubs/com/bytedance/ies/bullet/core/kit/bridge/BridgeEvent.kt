// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.core.kit.bridge): an event a container sends its page, by name with its params.
package com.bytedance.ies.bullet.core.kit.bridge

interface BridgeEvent {
    fun getName(): String

    fun getParams(): Any
}
