/*
 * Lets callers register a HybridPopup under a name and look it up later by that name.
 */
package com.bytedance.edu.tutor.hybrid

interface HandlerRegistry {

    fun registerHandler(handler: HybridPopup, name: String)

    fun getHandler(name: String): HybridPopup?

}
