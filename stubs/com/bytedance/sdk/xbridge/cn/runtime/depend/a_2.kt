// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): one of the host's route handlers, which opens a schema it takes and answers whether it took it.
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.content.Context

abstract class a_2 {
    abstract fun a(schema: String, extraInfo: Map<String, Any>, context: Context?): Boolean
}
