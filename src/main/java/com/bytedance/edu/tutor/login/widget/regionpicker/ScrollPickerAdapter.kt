/*
 * Holds the rows of a scroll picker. setData copies the caller's list and pads it with null rows,
 * and the ItemRenderer inflates and binds each row. ScrollPickerView reads the layout settings
 * through the RegionPickerItem overrides. It also calls onItemChecked on each visible row while
 * scrolling, which restyles the row, grows its minimum size and wires the listeners for the
 * checked one.
 */
package com.bytedance.edu.tutor.login.widget.regionpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScrollPickerAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RegionPickerItem, DataSink<T> {
    private var maxItemHeight = 0
    private var maxItemWidth = 0
    var items: MutableList<T?> = mutableListOf()
    var renderer: ItemRenderer<in T>? = null
    var visibleCount = 3
    /**
     * This is the count of leading null rows and the adapter position that starts selected. It is
     * read when setData runs, so set it and visibleCount before that call.
     */
    var selectedOffset = 0
    var backgroundColor = 0
    var itemClickListener: ItemClickListener? = null
    var selectedViewListener: SelectedViewListener? = null

    interface SelectedViewListener {
        fun onSelectedView(view: View)
    }

    interface ItemClickListener {
        fun onItemClick(view: View)
    }

    /**
     * The setters fill the adapter created here in place, and callers take adapter directly
     * because there is no build step.
     */
    class Builder<T>(context: Context) {
        val adapter = ScrollPickerAdapter<T>(context)

        fun setSelectedOffset(selectedOffset: Int): Builder<T> {
            adapter.selectedOffset = selectedOffset
            return this
        }

        fun setVisibleCount(visibleCount: Int): Builder<T> {
            adapter.visibleCount = visibleCount
            return this
        }

        fun setRenderer(renderer: ItemRenderer<in T>): Builder<T> {
            adapter.renderer = renderer
            return this
        }
    }

    inner class ScrollPickerAdapterHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)


    // Adds empty entries before and after the data so the first and last items can reach the selection row
    private fun padItems(list: MutableList<T?>) {
        var visibleCountSafe = visibleCount
        var selectedOffset = this.selectedOffset
        var i = 0
        while (i < selectedOffset) {
            list.add(0, null)
            i++
        }
        /**
         * With selectedOffset 1 and visibleCount 3, data [A, B, C] becomes [null, A, B, C, null].
         * An offset at or above visibleCount adds no trailing padding.
         */
        val end = visibleCountSafe - selectedOffset - 1
        var j = 0
        while (j < end) {
            list.add(null)
            j++
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ScrollPickerAdapter<T>.ScrollPickerAdapterHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ScrollPickerAdapterHolder {
        // The layout id comes from the renderer, so the renderer must be set before the list first
        // lays out.
        val view = LayoutInflater.from(this.context).inflate(renderer?.getLayoutId() ?: 0, parent, false)
        val holder = ScrollPickerAdapterHolder(view)
        return holder
    }

    fun bindHolder(holder: ScrollPickerAdapterHolder, position: Int) {
        // Padding entries reach the renderer as null. Only adapter position selectedOffset,
        // the first data item, is bound as selected. Later highlighting
        // comes from onItemChecked.
        renderer?.bindItem(holder.itemView, items[position] as T, position == selectedOffset)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These three values are how the view reads the selection row, the number of visible rows and
     * the band colour, where 0 asks for the default.
     */
    override fun getItemType(): Int {
        return this.selectedOffset
    }

    override fun getSelectedIndex(): Int {
        return this.visibleCount
    }

    override fun getItemCount2(): Int {
        return this.backgroundColor
    }

    private fun handleItemClick(adapter: ScrollPickerAdapter<T>, it: View?) {
        it?.let { optView ->
            adapter.itemClickListener?.onItemClick(optView)
        }
    }

    override fun onItemChecked(itemView: View, isChecked: Boolean) {
        renderer?.updateSelectionState(itemView, isChecked)
        updateMinSize(itemView)
        if (isChecked) {
            selectedViewListener?.onSelectedView(itemView)
        }
        // Only the row in the selection band keeps a click listener, so taps on other rows never
        // reach itemClickListener.
        itemView.setOnClickListener(
            if (isChecked) {
                View.OnClickListener { it: View -> handleItemClick(this, it) }
            } else null
        )
    }

    override fun setData(dataList: List<T>?) {
        this.items.clear()
        // A null list leaves zero rows with no padding, while an empty list keeps only the padding
        // rows.
        dataList?.let {
            this.items.addAll(it)
            padItems(this@ScrollPickerAdapter.items)
        }
        notifyDataSetChanged()
    }

    private fun updateMinSize(itemView: View?) {
        itemView?.let { itemView ->
            val height = itemView.height
            if (height > this.maxItemHeight) {
                this.maxItemHeight = height
            }
            val width = itemView.width
            if (width > this.maxItemWidth) {
                this.maxItemWidth = width
            }
            // Applying the running maxima as minimum sizes keeps rows from shrinking, and setData
            // never resets them. A 96 px row checked after a 100 px one gets minimumHeight 100.
            itemView.minimumHeight = this.maxItemHeight
            itemView.minimumWidth = this.maxItemWidth
        }
    }
}
