/*
 * Binds a PositionBindableItem to this binding, passing the value of the item's getPosition() as
 * the binding variable id.
 */
package com.bytedance.edu.tutor.view.recyclerview.binding

import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import com.bytedance.frameworks.apm.trace.MethodCollector

fun <T : Observable> ViewDataBinding.bindItemAtPosition(item: PositionBindableItem<T>) {
    MethodCollector.i(2211);
    item.bind(this, item.getPosition());
    MethodCollector.o(2211)
}
