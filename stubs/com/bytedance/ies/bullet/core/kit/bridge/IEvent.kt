// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.kit.bridge): an event sent to a page, by name with its params.
package com.bytedance.ies.bullet.core.kit.bridge

interface IEvent {
    fun getName(): String

    fun getParams(): Any?
}
