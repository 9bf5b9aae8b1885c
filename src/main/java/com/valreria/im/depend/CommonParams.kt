/*
 * Builds request parameters as JSON, which may throw JSONException, plus their content type.
 */
package com.valreria.im.depend

import org.json.JSONException
import org.json.JSONObject

interface CommonParams {
    @Throws(JSONException::class)
    fun toJson(): JSONObject

    fun getContentType(): String
}
