/*
 * Routes prop updates for a LynxSeekerManager by key: duration goes to setDuration and
 * currentDuration to setProgress, each read through props.a with 0 as the second argument, and
 * every other key goes to the inherited LynxUI setter.
 */
package com.bytedance.ies.xelement

import com.zenlafen.tasm.behavior.ac
import com.zenlafen.tasm.behavior.ui.LynxBaseUI
import com.zenlafen.tasm.behavior.ui.`LynxUI$$PropsSetter`

class `LynxSeekerManager$$PropsSetter` : `LynxUI$$PropsSetter`() {
    override fun a(ui: LynxBaseUI, key: String, props: ac) {
        // The cast throws ClassCastException if any other UI type reaches this setter.
        val manager: LynxSeekerManager = ui as LynxSeekerManager
        when (key) {
            "duration" -> manager.setDuration(props.a(key, 0))
            "currentDuration" -> manager.setProgress(props.a(key, 0))
            else -> super.a(ui, key, props)
        }
    }
}
