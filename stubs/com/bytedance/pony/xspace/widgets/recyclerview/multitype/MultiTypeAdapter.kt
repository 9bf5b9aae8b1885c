// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): one adapter whose items each take the binder registered for their class.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import kotlin.reflect.KClass

open class MultiTypeAdapter @JvmOverloads constructor(
    var items: List<Any> = emptyList(),
    open val typePool: TypePool = DefaultTypePool()
) : RecyclerView.Adapter<ViewHolder>() {

    fun <T : Any> register(clazz: Class<T>, binder: ItemBinder<in T, *>) {
        binder.adapter = this
        typePool.add(ItemType(clazz, binder, Linker<T> { _, _ -> 0 }))
    }

    fun <T : Any> register(clazz: KClass<T>, binder: ItemBinder<in T, *>) = register(clazz.java, binder)

    inline fun <reified T : Any> register(binder: ItemBinder<in T, *>) = register(T::class.java, binder)

    /** Several binders for one class; the linker picks one for each item. */
    fun <T : Any> register(clazz: Class<T>, vararg binders: ItemBinder<in T, *>): LinkerBuilder<T> =
        object : LinkerBuilder<T> {
            override fun withLinker(linker: Linker<T>) {
                binders.forEach { binder ->
                    binder.adapter = this@MultiTypeAdapter
                    typePool.add(ItemType(clazz, binder, linker))
                }
            }
        }

    /** Null entries are left out; a list without nulls is kept as given, so the caller's later changes show on notify. */
    @JvmName("setItemsSkippingNulls")
    @Suppress("UNCHECKED_CAST")
    fun setItems(items: List<Any?>) {
        this.items = if (items.contains(null)) items.filterNotNull() else items as List<Any>
    }

    override fun getItemCount(): Int = items.size

    /** The item shown at an adapter position; subclasses may map positions onto their own list. */
    open fun getItem(position: Int): Any = items[position]

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val first = typePool.indexOf(item.javaClass)
        if (first == -1) throw BinderNotFoundException(item.javaClass)
        val type = typePool.getItemType<Any>(first)
        return first + type.linker.index(position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        binderAt(viewType).onCreateViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        binderAt(holder.itemViewType).onBindViewHolder(holder, getItem(position), payloads)
    }

    override fun getItemId(position: Int): Long =
        binderAt(getItemViewType(position)).getItemId(items[position])

    override fun onViewRecycled(holder: ViewHolder) {
        getItemBinder(holder)?.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: ViewHolder): Boolean =
        getItemBinder(holder)?.onFailedToRecycleView(holder) ?: false

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        getItemBinder(holder)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        getItemBinder(holder)?.onViewDetachedFromWindow(holder)
    }

    open fun getItemBinder(holder: ViewHolder): ItemBinder<Any, ViewHolder>? =
        if (holder.itemViewType in 0 until typePool.size()) binderAt(holder.itemViewType) else null

    @Suppress("UNCHECKED_CAST")
    private fun binderAt(viewType: Int): ItemBinder<Any, ViewHolder> =
        typePool.getItemType<Any>(viewType).binder as ItemBinder<Any, ViewHolder>
}
