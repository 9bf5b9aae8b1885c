// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): picks one of a class's binders for an item.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

fun interface Linker<T> {
    /** Returns the index, among the binders registered for the item's class, of the one to use. */
    fun index(position: Int, item: T): Int
}
