// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): ends a one-to-many registration with its linker.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

interface LinkerBuilder<T> {
    fun withLinker(linker: Linker<T>)
}
