package com.bytedance.android.anniex.solutions.card.model

import com.bytedance.android.anniex.solutions.card.util.JsonMapper
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

/**
 *  Actions are:
 *  onViewLoad
 *  onShow
 *  onHide
 */
class CardActions {

    companion object {

        /**
         * Splits a string of the form `'name', {...}` into the quoted name and the
         * JSON object as a map. Missing parts come back as "" or an empty map.
         */
        @Throws(JSONException::class)
        fun parse(jsonString: String): Pair<String, Map<String, Any?>> {
            // With no quote, indexOf gives -1 and this gives 0, so the check below compares
            // against 0 rather than -1.
            val prefixStart = jsonString.indexOf("'") + 1
            val prefixEnd = jsonString.indexOf("',")
            // The name ends at the first "'," so "'show', {\"a\":1}" yields "show".
            val prefix = if (prefixStart != 0 && prefixEnd != -1) {
                jsonString.substring(prefixStart, prefixEnd)
            } else {
                ""
            }
            var suffix: Map<String, Any?> = emptyMap()
            // Only the text from the first "{" to the last "}" reaches JSONObject, which throws
            // JSONException if that text is malformed.
            val suffixStart = jsonString.indexOf("{")
            val suffixEnd = jsonString.lastIndexOf("}") + 1
            if (suffixStart != -1 && suffixEnd != 0) {
                suffix = JsonMapper.toMap(JSONObject(jsonString.substring(suffixStart, suffixEnd)))
            }
            return prefix to suffix
        }
    }

    /**
     * The JSON key "callback" is read into highExec.
     */
    data class JSBAction(
        @SerializedName("method") val method: String? = null,
        @SerializedName("params") val params: Map<String, Any?>? = null,
        @SerializedName("callback") val highExec: HighExec? = null
    )

    /**
     * A list of expressions plus optional if, else and then branches.
     */
    data class HighExec(
        @SerializedName("expression") val expression: List<Expression>? = null,
        @SerializedName("if")val ifBlock: ConditionBlock? = null,
        @SerializedName("else") val elseBlock: ConditionBlock? = null,
        @SerializedName("then") val thenBlock: ConditionBlock? = null
    )

    data class ConditionBlock(
        @SerializedName("expression") val block: List<Expression>? = null
    )
}
