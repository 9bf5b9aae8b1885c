// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.factory): a layout's name by its id, from the layout name cache.
package com.bytedance.otis.ultimate.inflater.internal.factory

object LayoutNames {
    /** The layout's resource name, null for an id that names no layout. */
    fun findName(layoutId: Int): String? = LayoutNameCache.getLayoutName(layoutId)
}
