// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.model): the Lynx settings a card schema's query asks for.
package com.bytedance.android.anniex.model

import android.net.Uri

data class LynxSchemaConfig(val schema: Uri, val lynxConfig: LynxConfig?) {
    // e: whether the dynamic V8 engine is asked for.
    data class LynxConfig(val e: Boolean)

    companion object {
        fun fromSchema(schema: Uri): LynxSchemaConfig {
            val dynamicV8 = schema.isHierarchical && schema.getBooleanQueryParameter("enable_dynamic_v8", false)
            return LynxSchemaConfig(schema, LynxConfig(dynamicV8))
        }
    }
}
