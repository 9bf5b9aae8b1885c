/*
 * Lets a list item push its observable model into a data binding: bind sets one variable to
 * getItem() and then runs executePendingBindings so the views update at once.
 */
package com.bytedance.edu.tutor.view.recyclerview.binding

import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import com.bytedance.frameworks.apm.trace.MethodCollector

interface BindableItem<T : Observable> {
    fun getItem(): T

    fun bind(binding: ViewDataBinding, variableId: Int) {
        MethodCollector.i(2204);
        binding.setVariable(variableId, this.getItem());
        binding.executePendingBindings();
        MethodCollector.o(2204)
    }
}
