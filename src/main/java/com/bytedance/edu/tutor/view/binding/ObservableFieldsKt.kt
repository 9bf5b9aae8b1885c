/*
 * Wraps an initial Boolean or Int and a binding field id in an ObservableProperty, with
 * alwaysNotify off and no onChanged. MethodCollector i/o brackets each call.
 */
package com.bytedance.edu.tutor.view.binding

import com.bytedance.frameworks.apm.trace.MethodCollector

fun observableBoolean(fieldId: Int, value: Boolean): ObservableProperty<Boolean> {
    MethodCollector.i(102)
    val observableProperty = ObservableProperty(fieldId, value)
    MethodCollector.o(102)
    return observableProperty
}

fun observableInt(fieldId: Int, value: Int): ObservableProperty<Int> {
    MethodCollector.i(201)
    val observableProperty = ObservableProperty(fieldId, value)
    MethodCollector.o(201)
    return observableProperty
}
