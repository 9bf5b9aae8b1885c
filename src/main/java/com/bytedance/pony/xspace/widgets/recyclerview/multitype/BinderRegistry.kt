package com.bytedance.pony.xspace.widgets.recyclerview.multitype

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

/**
 * Registration returns a LinkerBuilder for choosing among these binders.
 */
interface BinderRegistry<T> {
    /**
     * Register the [ItemBinder]s used for the given type
     *
     * @param binders the [ItemBinder]s
     */
    fun register(vararg binders: ItemBinder<T, *>): LinkerBuilder<T>
}
