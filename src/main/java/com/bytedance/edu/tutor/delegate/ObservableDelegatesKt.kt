package com.bytedance.edu.tutor.delegate

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * With checkEquality, assigning a value equal to the current one is skipped and onAfterChange is
 * not called; without it, every assignment notifies.
 */
fun <T> observable(
    initialValue: T,
    checkEquality: Boolean = true,
    provider: (() -> T)? = null,
    onAfterChange: (T) -> Unit,
): ObservableProperty<T> = object : ObservableProperty<T>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        super.afterChange(property, oldValue, newValue)
        onAfterChange(newValue)
    }

    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        return (oldValue != newValue) || !checkEquality
    }

    // A non-null value from the provider takes precedence over the stored value
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The provider's value is never stored, so beforeChange still compares against the stored
        // value, not the one getValue returned.
        return provider?.invoke() ?: super.getValue(thisRef, property)
    }
}

// Same as observable, but compares old and new values by reference
fun <T> identityObservable(
    initialValue: T? = null,
    checkEquality: Boolean = true,
    onAfterChange: (T?) -> Unit,
): ObservableProperty<T?> = object : ObservableProperty<T?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: T?, newValue: T?) {
        super.afterChange(property, oldValue, newValue)
        onAfterChange(newValue)
    }

    override fun beforeChange(property: KProperty<*>, oldValue: T?, newValue: T?): Boolean {
        return (oldValue !== newValue) || !checkEquality
    }
}

/** [observable] under the name the chat view model's state uses. */
fun <T> observableValue(initialValue: T, onAfterChange: (T) -> Unit): ObservableProperty<T> =
    observable(initialValue, onAfterChange = onAfterChange)
