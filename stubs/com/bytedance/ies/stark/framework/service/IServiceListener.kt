// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service): told by ServiceManager when a service is registered or unregistered, with its name if it has one.
package com.bytedance.ies.stark.framework.service

interface IServiceListener {
    fun onRegister(c: Class<*>, service: Any?, name: String?)

    fun onUnRegister(c: Class<*>, service: Any?, name: String?)
}
