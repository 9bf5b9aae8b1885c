/*
 * Holds optional tags, extras and schema params.
 */
package com.bytedance.ies.bullet.core

import android.os.Bundle
import com.bytedance.ies.bullet.service.schema.SchemaParam

open class BulletParams {
    var tags: MutableList<String>? = null
    var extras: Bundle? = null
    var schemaParams: MutableList<SchemaParam>? = null

    /**
     * Appends each tag followed by a comma, so tags a and b give "a,b," with a trailing comma,
     * while null or empty tags give an empty string.
     */
    fun joinTags(): String {
        val builder = StringBuilder()
        tags?.forEach {
            builder.append(it).append(',')
        }
        return builder.toString()
    }
}
