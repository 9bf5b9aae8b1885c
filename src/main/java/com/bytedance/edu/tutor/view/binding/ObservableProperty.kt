/*
 * Delegate for BaseObservable properties that stores a value and notifies its binding field id
 * when the value is set.
 */
package com.bytedance.edu.tutor.view.binding

import androidx.databinding.BaseObservable
import kotlin.reflect.KProperty

class ObservableProperty<T>(
    private val fieldId: Int,
    private var value: T,
    private val alwaysNotify: Boolean = false,
    private val onChanged: ((T)->Unit)? = null,
) {
    operator fun getValue(thisRef: BaseObservable, property: KProperty<*>) = value

    operator fun setValue(thisRef: BaseObservable, property: KProperty<*>, newValue: T) {
        val equals = newValue == value
        if (equals && !alwaysNotify) return
        value = newValue
        thisRef.notifyPropertyChanged(fieldId)
        // With alwaysNotify, setting an equal value still notifies the binding but skips
        // onChanged. For example, 3 to 3 only notifies, while 3 to 4 notifies and calls onChanged.
        if (equals) return
        onChanged?.invoke(newValue)
    }
}
