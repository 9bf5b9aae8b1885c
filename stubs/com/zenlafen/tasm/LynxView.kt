// Stand-in for the Lynx engine (com.zenlafen.tasm): the card view. The renderer does not run here: the view keeps the template it is asked to render and the global events its page receives, and hands the page's bridge calls to its bridge.
package com.zenlafen.tasm

import android.content.Context
import android.widget.FrameLayout
import org.json.JSONArray
import org.json.JSONObject

open class LynxView(context: Context) : FrameLayout(context), f_2 {
    var templateUrl: String? = null
        private set

    /** The global events the page has received, in order: name and params. */
    val pageEvents = mutableListOf<Pair<String, JSONArray>>()

    /** Where the page's bridge calls go: method name, params, and the page's callback. */
    var bridgeHandler: ((String, JSONObject, (JSONObject) -> Unit) -> Unit)? = null

    fun renderTemplateUrl(url: String, data: String?) {
        templateUrl = url
    }

    override fun sendGlobalEvent(name: String, params: JSONArray) {
        pageEvents.add(name to params)
    }

    /** A bridge call from the card's page. */
    fun callBridge(name: String, params: JSONObject, callback: (JSONObject) -> Unit) {
        bridgeHandler?.invoke(name, params, callback)
    }
}
