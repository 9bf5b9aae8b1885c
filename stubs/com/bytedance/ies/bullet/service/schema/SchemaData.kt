// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): the params a page was opened with, as the param readers take them, and the params that interceptors add.
package com.bytedance.ies.bullet.service.schema

import android.net.Uri

interface SchemaData {
    /** Adds [key] with [value] to the page's params; one already there is replaced only when [overwrite]. */
    fun a(key: String, value: ParamValue, overwrite: Boolean)

    /** The URI the page opens, with the added params in its query. */
    fun f(): Uri
}
