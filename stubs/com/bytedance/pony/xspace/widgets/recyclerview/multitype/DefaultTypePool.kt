// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): the list of registered item types.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

class DefaultTypePool : TypePool {
    private val types = ArrayList<ItemType<*>>()

    override fun size(): Int = types.size

    @Suppress("UNCHECKED_CAST")
    override fun <T> getItemType(position: Int): ItemType<T> = types[position] as ItemType<T>

    override fun <T> add(type: ItemType<T>) {
        types.add(type)
    }

    override fun contains(clazz: Class<*>): Boolean = types.any { it.itemClass == clazz }

    /** The exact class first, else the first registered class the item's class extends. */
    override fun indexOf(clazz: Class<*>): Int {
        val exact = types.indexOfFirst { it.itemClass == clazz }
        if (exact != -1) return exact
        return types.indexOfFirst { it.itemClass.isAssignableFrom(clazz) }
    }
}
