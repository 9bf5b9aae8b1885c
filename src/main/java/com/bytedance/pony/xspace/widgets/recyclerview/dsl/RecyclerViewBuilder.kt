/*
 * Holds RecyclerView settings chosen inside a builder block so that setupRecyclerView can apply
 * them afterwards in a fixed order: view pool, layout manager, decorations, animator, then adapter
 * with its data. Single-value setters overwrite, so the last call wins, while decorations
 * accumulate in call order. Fields are @JvmField, so Java code can read and assign them directly
 * without the methods.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.dsl

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemAnimator
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.LayoutManager

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

class RecyclerViewBuilder(
    private val context: Context
) {
    /**
     * Defaults to a LinearLayoutManager built when the builder is constructed, which any configure
     * or set call replaces.
     */
    @JvmField
    var layoutManager: LayoutManager = LinearLayoutManager(context)
    @JvmField
    var itemDecorations = ArrayList<ItemDecoration>()
    /**
     * Null leaves the view's current animator untouched; there is no setter, so it is assigned
     * directly.
     */
    @JvmField
    var itemAnimator: ItemAnimator? = null
    @JvmField
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Only handed to the adapter, via setItems, when an adapter was also set.
     */
    @JvmField
    var dataSet: List<Any?> = emptyList()
    @JvmField
    var adapter: MultiTypeAdapter? = null

    /**
     * 配置并设置线性布局管理器。
     *
     * 此方法允许用户通过 lambda 来配置 LinearLayoutManager 的属性。
     *
     * @param block lambda 函数，用于配置 LinearLayoutManager，接收者为 LinearLayoutManager
     * 示例:
     * ```
     * recyclerView.setupRecyclerView {
     *      configureLinearLayout {
     *          orientation = RecyclerView.VERTICAL
     *      }
     * }
     * ```
     *
     * 也可以直接调用，而不配置内部：
     * ```
     * recyclerView.setupRecyclerView {
     *      configureLinearLayout()
     * }
     * ```
     */
    fun configureLinearLayout(block: LinearLayoutManager.() -> Unit = {}) {
        // The block runs on the new manager before it is stored, so its settings exist before the
        // view receives it.
        val manager = LinearLayoutManager(context).apply {
            this.block()
        }
        layoutManager = manager
    }

    /**
     * 配置并设置网格布局管理器。
     *
     * 此方法允许用户通过 lambda 来配置 GridLayoutManager 的属性，且可以指定跨度数（列数）。
     *
     * @param spanCount 跨度数，即网格的列数。
     * @param block lambda 函数，用于配置 GridLayoutManager，接收者为 GridLayoutManager
     * 示例:
     * ```
     * recyclerView.setupRecyclerView {
     *      configureGridLayout(spanCount = 2) {
     *          orientation = RecyclerView.VERTICAL
     *      }
     * }
     * ```
     *
     * 也可以直接调用，而不配置内部：
     * ```
     * recyclerView.setupRecyclerView {
     *      configureGridLayout(spanCount = 2)
     * }
     * ```
     */
    fun configureGridLayout(spanCount: Int = 1, block: GridLayoutManager.() -> Unit = {}) {
        val manager = GridLayoutManager(
            context,
            spanCount
        ).apply {
            this.block()
        }
        layoutManager = manager
    }

    fun <LAYOUT : LayoutManager> setLayoutManager(
        layoutManager: LAYOUT
    ) {
        this.layoutManager = layoutManager
    }

    fun <LAYOUT : LayoutManager> configureLayoutManager(
        layoutManager: LAYOUT,
        block: LAYOUT.() -> Unit
    ) {
        layoutManager.block()
        this.layoutManager = layoutManager
    }

    fun addItemDecoration(itemDecoration: ItemDecoration) {
        itemDecorations.add(itemDecoration)
    }

    /**
     * The factory is called at once, exactly once, and its result replaces any earlier adapter.
     */
    fun setAdapter(adapterBlock: () -> MultiTypeAdapter) {
        adapter = adapterBlock()
    }

    /**
     * 设置RecyclerView适配器的数据集。
     *
     * @param dataSet 需要更新到适配器的数据集列表。
     */
    fun setDataSet(dataSet: List<Any?>) {
        // The list reference is stored without copying, so changes made to it before setup runs
        // are seen.
        this.dataSet = dataSet
    }

    /**
     * 设置RecyclerView的回收视图池。
     *
     * @param pool 回收视图池实例，用于缓存复用视图项。
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        this.recycledViewPool = pool
    }
}
