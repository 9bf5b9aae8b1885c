// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.service.schema.util): takes a query parameter that the loader has used out of a schema.
package com.bytedance.ies.bullet.service.schema.util

import android.net.Uri

object SchemaUtils {
    fun processQueryParameter(schema: Uri, key: String): Uri {
        if (!schema.isHierarchical || schema.getQueryParameter(key) == null) return schema
        val builder = schema.buildUpon().clearQuery()
        for (name in schema.queryParameterNames) {
            if (name != key) schema.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.build()
    }
}
