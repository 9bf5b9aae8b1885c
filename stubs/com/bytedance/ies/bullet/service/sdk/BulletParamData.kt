// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.sdk): a page's params read from the query of the URI that opened it, then from the bundle it was opened with.
package com.bytedance.ies.bullet.service.sdk

import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bytedance.ies.bullet.service.schema.SchemaData

open class BulletParamData(val uri: Uri, private val extras: Bundle? = null) : SchemaData {
    fun queryString(key: String): String? = if (uri.isHierarchical) uri.getQueryParameter(key) else null

    fun bundle(): Bundle? = extras

    fun onParseFailed(key: String, value: String) {
        Log.w("BulletParamData", "param $key cannot be read from '$value'")
    }
}
