/*
 * Collects RecyclerView settings for configure. The defaults are a vertical LinearLayoutManager,
 * no decorations, an empty data set and no adapter or animator.
 */
package com.ixlaren.photo.uikit.recyclerview.dsl

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter

class RecyclerConfig(private val context: Context) {
    @JvmField
    var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
    /**
     * Decorations are kept in call order and added to the view in that order.
     */
    val itemDecorations = ArrayList<RecyclerView.ItemDecoration>()
    @JvmField
    var dataSet: List<Any> = emptyList()
    var adapter: MultiTypeAdapter? = null
    var itemAnimator: RecyclerView.ItemAnimator? = null
        /**
         * block runs on the new manager before it replaces the current one, so a later layout call
         * overrides an earlier one.
         */
        fun useLinearLayout(block: LinearLayoutManager.() -> Unit) {
            layoutManager = LinearLayoutManager(context).apply(block)
        }

        /**
         * span is the GridLayoutManager span count passed to its constructor.
         */
        fun useGridLayout(span: Int, block: GridLayoutManager.() -> Unit) {
            layoutManager = GridLayoutManager(context, span).apply(block)
        }

        fun <LAYOUT : RecyclerView.LayoutManager> setLayoutManager(layoutManager: LAYOUT) {
            this.layoutManager = layoutManager
        }

        fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
            itemDecorations += itemDecoration
        }

        fun setAdapter(adapterBlock: () -> MultiTypeAdapter) {
            // The factory is called immediately, and each call replaces any earlier adapter.
            adapter = adapterBlock()
        }

        fun setDataSet(dataSet: List<Any>) {
            this.dataSet = dataSet
        }
}
