/*
 * Sends every UI property update unchanged to the text-area setter, handling nothing itself.
 */
package com.zenlafen.xelement.input

import com.zenlafen.tasm.behavior.ac
import com.zenlafen.tasm.behavior.ui.LynxBaseUI

open class `LynxUITextAreaNG$$PropsSetter` : `LynxUITextArea$$PropsSetter`() {

    override fun a(ui: LynxBaseUI, name: String, item: ac) {
        super.a(ui, name, item)
    }

}
