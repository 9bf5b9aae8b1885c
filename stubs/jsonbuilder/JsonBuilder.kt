// Stand-in for the JSON builder helper (package jsonbuilder): builds a JSONObject from the block's puts.
package jsonbuilder

import org.json.JSONObject

fun json(block: JSONObject.() -> Unit): JSONObject = JSONObject().apply(block)
