// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service): makes a service on its first lookup through ServiceManager.
package com.bytedance.ies.stark.framework.service

interface ServiceCreator {
    fun create(c: Class<*>): Any?
}
