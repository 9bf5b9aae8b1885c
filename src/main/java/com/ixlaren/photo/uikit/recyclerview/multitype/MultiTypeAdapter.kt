package com.ixlaren.photo.uikit.recyclerview.multitype

/** The photo kit's multi-type adapter is the shared one of the RecyclerView kit. */
typealias MultiTypeAdapter = com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
