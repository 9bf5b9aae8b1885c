package com.bytedance.pony.xspace.widgets.recyclerview.multitype

/**
 * Pool of item types.
 *
 */
interface TypePool {

    /**
     * @return the number of items in this pool
     */
    fun size(): Int

    /**
     * Return the corresponding [ItemType] associated with the specified position in this pool.
     *
     * @param position the corresponding position
     * @return the corresponding [ItemType]
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getItemType(position: Int): ItemType<T>

    /**
     * Register the specified [ItemType] with this pool.
     *
     * @param type the [ItemType] to be registered
     */
    fun <T> add(type: ItemType<T>)

    /**
     * Checks whether this pool contains the specified type.
     *
     * @param clazz the type class to be looking for
     * @return true if this pool contains the specified type, false otherwise
     */
    operator fun contains(clazz: Class<*>): Boolean

    /**
     * Returns the index of the specified type in this pool, or -1 if this pool doesn't contain the
     * type.
     *
     * @param clazz the type class
     * @return the index of the specified type in this pool, or -1 if this pool doesn't contain the
     * type
     */
    fun indexOf(clazz: Class<*>): Int
}
