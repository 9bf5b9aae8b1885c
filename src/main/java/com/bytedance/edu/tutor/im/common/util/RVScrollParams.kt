/*
 * Holds one scroll request: its type, a target position that defaults to -1, and a delay that
 * defaults to 50.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.frameworks.apm.trace.MethodCollector

class RVScrollParams(val scrollType: RVScrollType, val position: Int = -1, val delayMs: Long = 50) {

    init {
        MethodCollector.i(5609);
        MethodCollector.o(5609);
    }
}
