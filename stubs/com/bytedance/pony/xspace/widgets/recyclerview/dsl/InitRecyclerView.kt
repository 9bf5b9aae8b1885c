// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.dsl): initRecyclerView and withLinearLayout are the older names of setupRecyclerView and configureLinearLayout.
package com.bytedance.pony.xspace.widgets.recyclerview.dsl

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.initRecyclerView(block: RecyclerViewBuilder.() -> Unit) = setupRecyclerView(block)

fun RecyclerViewBuilder.withLinearLayout(block: LinearLayoutManager.() -> Unit = {}) = configureLinearLayout(block)
