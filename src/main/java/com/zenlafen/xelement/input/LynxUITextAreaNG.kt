/*
 * Behaves as the parent text area, adding only paired MethodCollector entry and exit calls at
 * construction.
 */
package com.zenlafen.xelement.input

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.zenlafen.tasm.behavior.o

class LynxUITextAreaNG(context: o, param: Any?) : LynxUITextArea(context, param) {
    init {
        MethodCollector.i(35833)
        MethodCollector.o(35833)
    }
}
