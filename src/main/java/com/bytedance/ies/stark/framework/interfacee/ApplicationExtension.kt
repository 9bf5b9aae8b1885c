// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.interfacee): what a plugin is handed at creation, its extra values and whether the user started the tools.
package com.bytedance.ies.stark.framework.interfacee

interface ApplicationExtension {
    val extra: MutableMap<String, Any?>
    val isInitByUser: Boolean
}
