package com.ixlaren.photo.uikit.recyclerview.multitype

/** The photo kit's holder is the shared one of the RecyclerView kit. */
typealias KotlinViewHolder = com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
