/*
 * Dispatches UI method calls by name to a LynxSeekerManager. invoke matches the method string
 * against seven known methods and forwards params and callback unchanged. An unrecognized name is
 * answered by invoking the callback with 3, without touching the component.
 */
package com.bytedance.ies.xelement

import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.ReadableMap
import com.zenlafen.tasm.behavior.utils.a_2

class `LynxSeekerManager$$MethodInvoker` : a_2<LynxSeekerManager> {
    override fun invoke(
        component: LynxSeekerManager,
        method: String,
        params: ReadableMap,
        callback: Callback
    ) {
        // Matching is exact and case-sensitive, so "InnerText" falls to the else branch.
        when (method) {
            "innerText" -> component.innerText(params, callback)
            "boundingClientRect" -> component.boundingClientRect(params, callback)
            "takeScreenshot" -> component.takeScreenshot(params, callback)
            "fetchAccessibilityTargets" -> component.fetchAccessibilityTargets(params, callback)
            "requestUIInfo" -> component.requestUIInfo(params, callback)
            "requestAccessibilityFocus" -> component.requestAccessibilityFocus(params, callback)
            "scrollIntoView" -> component.scrollIntoView(params, callback)
            else -> callback.invoke(3)
        }
    }
}
