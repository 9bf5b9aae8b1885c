/*
 * Passes each node, property name and value straight to the parent setter, changing nothing
 * itself.
 */
package com.zenlafen.xelement.input

import com.zenlafen.tasm.behavior.ac
import com.zenlafen.tasm.behavior.shadow.ShadowNode

open class `LynxUIInputNGShadowNode$$PropsSetter` : `LynxUIInputShadowNode$$PropsSetter`() {

    override fun a(node: ShadowNode, name: String, item: ac) {
        super.a(node, name, item)
    }
}
