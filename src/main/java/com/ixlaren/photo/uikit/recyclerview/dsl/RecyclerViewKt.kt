/*
 * Runs the block on a fresh RecyclerConfig, then copies its layout manager, decorations, animator,
 * data and adapter onto the given RecyclerView.
 */
package com.ixlaren.photo.uikit.recyclerview.dsl

import androidx.recyclerview.widget.RecyclerView

fun configure(recyclerView: RecyclerView, block: RecyclerConfig.() -> Unit) {
    with(recyclerView) {
        val config = RecyclerConfig(context).apply(block)
        layoutManager = config.layoutManager
        config.itemDecorations.forEach { addItemDecoration(it) }
        // A null animator leaves the view's current animator in place.
        config.itemAnimator?.let { itemAnimator = it }
        // Without an adapter, dataSet is not used. Otherwise the items are set before the adapter
        // is attached.
        config.adapter?.let {
            it.setItems(config.dataSet)
            adapter = it
        }
    }
}
