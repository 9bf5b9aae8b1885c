// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.sdk): a page's params read from those that interceptors added, then from the query of the URI that opened it, then from the bundle it was opened with.
package com.bytedance.ies.bullet.service.sdk

import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bytedance.ies.bullet.service.schema.ParamValue
import com.bytedance.ies.bullet.service.schema.SchemaData

open class BulletParamData(val uri: Uri, private val extras: Bundle? = null) : SchemaData {
    private val addedParams = LinkedHashMap<String, String>()

    fun queryString(key: String): String? =
        addedParams[key] ?: if (uri.isHierarchical) uri.getQueryParameter(key) else null

    override fun a(key: String, value: ParamValue, overwrite: Boolean) {
        val text = value.stringValue() ?: return
        if (overwrite || queryString(key) == null) addedParams[key] = text
    }

    override fun f(): Uri {
        if (addedParams.isEmpty() || !uri.isHierarchical) return uri
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name !in addedParams) uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        addedParams.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build()
    }

    fun bundle(): Bundle? = extras

    fun onParseFailed(key: String, value: String) {
        Log.w("BulletParamData", "param $key cannot be read from '$value'")
    }
}
