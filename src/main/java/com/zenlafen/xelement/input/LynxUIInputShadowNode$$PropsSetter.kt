/*
 * Adds no property handling: each call hands node, name and value unchanged to the base input
 * setter.
 */
package com.zenlafen.xelement.input

import com.zenlafen.tasm.behavior.ac
import com.zenlafen.tasm.behavior.shadow.ShadowNode

open class `LynxUIInputShadowNode$$PropsSetter` : `LynxUIBaseInputShadowNode$$PropsSetter`() {

    override fun a(node: ShadowNode, name: String, item: ac) {
        super.a(node, name, item)
    }
}
