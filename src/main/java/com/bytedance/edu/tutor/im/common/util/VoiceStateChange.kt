/*
 * Data class carrying a uuid, a class name, a reflected Method and its arguments. Its generated
 * equals compares args by array reference, not by element.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.frameworks.apm.trace.MethodCollector
import java.lang.reflect.Method

data class VoiceStateChange(val uuid: String, val clsName: String, val methodName: Method?, val args: Array<Any>?) {

    init {
        MethodCollector.i(5555);
        MethodCollector.o(5555);
    }
}
