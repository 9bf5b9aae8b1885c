// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.dsl): initRecyclerView is the older name of setupRecyclerView.
package com.bytedance.pony.xspace.widgets.recyclerview.dsl

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.initRecyclerView(block: RecyclerViewBuilder.() -> Unit) = setupRecyclerView(block)
