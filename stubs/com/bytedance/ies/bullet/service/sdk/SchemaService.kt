// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.sdk): makes a page's schema data, its params read from the URI's query.
package com.bytedance.ies.bullet.service.sdk

import android.net.Uri
import com.bytedance.ies.bullet.service.schema.SchemaData

class SchemaService private constructor() {
    fun generateSchemaData(bid: String?, uri: Uri): SchemaData = BulletParamData(uri)

    companion object {
        private val instance = SchemaService()

        @JvmStatic
        fun getInstance(): SchemaService = instance
    }
}
