// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): a handler of the developer-tool URLs it supports.
package com.bytedance.ies.stark.framework

interface ISchemaHandler {
    fun isUrlSupported(url: String): Boolean

    fun handleUrl(url: String): Boolean
}
