/*
 * Configures this RecyclerView by passing it and the block to configure.
 */
package com.ixlaren.photo.uikit.recyclerview.dsl

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.initRecyclerView(block: RecyclerConfig.() -> Unit) = configure(this, block)
