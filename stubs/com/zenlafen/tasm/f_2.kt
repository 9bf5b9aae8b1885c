// Stand-in for the Lynx engine (com.zenlafen.tasm): what a Lynx card offers its container; a global event sent to it reaches the card's page.
package com.zenlafen.tasm

import org.json.JSONArray

interface f_2 {
    /** Sends the global event [name] with [params] to the card's page. */
    fun sendGlobalEvent(name: String, params: JSONArray) {}
}
