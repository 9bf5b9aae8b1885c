/*
 * Keeps a value with a separate set flag, so an explicit null can still count as set and be
 * merged.
 */
package com.bytedance.ies.bullet.core.kit.merge

class Option<T>(value: T? = null, nullIsUnset: Boolean = true) : OptionValue<T> {
    private var current: T? = value
    override val value: T?
        get() = current
    /**
     * With the default nullIsUnset, a null initial value starts unset; passing false counts null
     * as set.
     */
    private var set: Boolean = !nullIsUnset || value != null
    override val isSet: Boolean
        get() = set

    fun setValue(value: T?) {
        this.set = true
        this.current = value
    }

    override fun mergeFrom(other: OptionValue<T>, overwrite: Boolean) {
        // An unset other never changes this; a set one replaces this value only if overwrite is
        // true or this is still unset.
        val shouldSet = other.isSet && (overwrite || !isSet)
        if (shouldSet) {
            setValue(other.value)
        }
    }
}
