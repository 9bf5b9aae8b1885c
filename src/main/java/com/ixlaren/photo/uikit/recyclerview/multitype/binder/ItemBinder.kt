package com.ixlaren.photo.uikit.recyclerview.multitype.binder

/** The photo kit's item binder is the shared one of the RecyclerView kit. */
typealias ItemBinder<T, VH> = com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder<T, VH>
