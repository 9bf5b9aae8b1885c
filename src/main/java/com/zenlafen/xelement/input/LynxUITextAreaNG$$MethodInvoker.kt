/*
 * Routes a UI method call by its string name to the same-named method on a LynxUITextAreaNG,
 * handing over the parameter map and callback unchanged. Only the unknown-name branch invokes the
 * callback here.
 */
package com.zenlafen.xelement.input

import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.ReadableMap
import com.zenlafen.tasm.behavior.utils.a_2

open class `LynxUITextAreaNG$$MethodInvoker` : a_2<LynxUITextAreaNG> {

    override fun invoke(ui: LynxUITextAreaNG, method: String, params: ReadableMap, callback: Callback) {
        // Matching is by exact, case-sensitive string equality.
        when (method) {
            "setSelectionRange" -> ui.setSelectionRange(params, callback)
            "getValue" -> ui.getValue(params, callback)
            "setValue" -> ui.setValue(params, callback)
            "boundingClientRect" -> ui.boundingClientRect(params, callback)
            "requestUIInfo" -> ui.requestUIInfo(params, callback)
            "scrollIntoView" -> ui.scrollIntoView(params, callback)
            "innerText" -> ui.innerText(params, callback)
            "focus" -> ui.focus(params, callback)
            "blur" -> ui.blur(params, callback)
            "takeScreenshot" -> ui.takeScreenshot(params, callback)
            "fetchAccessibilityTargets" -> ui.fetchAccessibilityTargets(params, callback)
            "requestAccessibilityFocus" -> ui.requestAccessibilityFocus(params, callback)
            else -> {
                // Unlisted names invoke the callback once with the code 3 and call no UI method.
                callback.invoke(3)
            }
        }
    }

}
