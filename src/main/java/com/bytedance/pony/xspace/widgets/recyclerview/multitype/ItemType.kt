/*
 * Holds one registration: an item class, the binder that renders items of that class, and the
 * linker tied to them.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

data class ItemType<T>(
        val itemClass: Class<out T>,
        val binder: ItemBinder<*, *>,
        val linker: Linker<T>
) {
    override fun toString(): String = "Type(clazz=$itemClass, binder=$binder, linker=$linker)"
}
