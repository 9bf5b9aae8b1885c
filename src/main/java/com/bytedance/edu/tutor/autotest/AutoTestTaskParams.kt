/*
 * Parameter subclass that carries only an optional label, which is null by default.
 */
package com.bytedance.edu.tutor.autotest

class AutoTestTaskParams : AutoTestParamsBase() {
    var label: String? = null
}
