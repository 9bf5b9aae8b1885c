package com.bytedance.pony.xspace.widgets.recyclerview.dsl

import androidx.recyclerview.widget.RecyclerView

/**
 * 一种便捷的配置RecyclerView的方式，通过提供一个Lambda表达式来定制RecyclerView的布局、数据和行为。
 *
 * 使用此方法，您可以在一个统一的地方设置RecyclerView的布局管理器、数据适配器、分隔线等，从而保持代码的简洁和可读性。
 *
 * @param block 用于配置RecyclerView的Lambda表达式，其中可以设置各种属性和适配器。示例如下：
 * ```
 * recyclerView.setupRecyclerView {
 *     // 配置布局管理器
 *     configureLinearLayout {
 *         orientation = RecyclerView.VERTICAL       // 设置线性布局管理器的方向
 *     }
 *
 *     // 配置适配器
 *     setAdapter {
 *         myAdapter
 *     }
 *
 *     // 配置分隔线
 *     addItemDecoration(myItemDecoration)
 *
 *     // 配置RecyclerView的回收视图池
 *     setRecycledViewPool(RecyclerView.RecycledViewPool())
 *
 *     // 设置数据集
 *     setDataSet(mDataList)
 * }
 * ```
 */
fun RecyclerView.setupRecyclerView(
    block: RecyclerViewBuilder.() -> Unit
) {
    val builder = RecyclerViewBuilder(context)
    // The whole block runs before anything reaches the view, so call order inside it matters only
    // for repeated setters. Decorations are appended to any the view already has.
    builder.block()

    // 回收池
    builder.recycledViewPool?.let {
        setRecycledViewPool(it)
    }

    // layout
    layoutManager = builder.layoutManager

    // decorate
    builder.itemDecorations.forEach { decoration ->
        addItemDecoration(decoration)
    }

    // animator
    builder.itemAnimator?.let {
        // A null animator leaves the view's current animator in place.
        itemAnimator = it
    }

    // adapter and dataSet
    builder.adapter?.let { adapter ->
        adapter.setItems(builder.dataSet)
        // Items are set before the adapter is attached, so the first layout already sees them.
        // Without an adapter, the data set is dropped.
        this.adapter = adapter
    }
}
