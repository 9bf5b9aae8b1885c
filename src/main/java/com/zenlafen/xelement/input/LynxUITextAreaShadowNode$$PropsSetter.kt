/*
 * Forwards each shadow-node property update unchanged to the base input shadow-node setter, adding
 * no handling itself.
 */
package com.zenlafen.xelement.input

import com.zenlafen.tasm.behavior.ac
import com.zenlafen.tasm.behavior.shadow.ShadowNode

open class `LynxUITextAreaShadowNode$$PropsSetter` : `LynxUIBaseInputShadowNode$$PropsSetter`() {
    override fun a(node: ShadowNode, name: String, item: ac) {
        super.a(node, name, item)
    }
}
