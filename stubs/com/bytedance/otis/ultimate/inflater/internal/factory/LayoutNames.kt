// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.factory): a layout's name by its id, from the layout name cache, and a creator that inflates a named layout.
package com.bytedance.otis.ultimate.inflater.internal.factory

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

object LayoutNames {
    /** The layout's resource name, null for an id that names no layout. */
    fun findName(layoutId: Int): String? = LayoutNameCache.getLayoutName(layoutId)

    /** Same as findName; the name the dispatch request carries as its tag. */
    fun getName(layoutId: Int): String? = findName(layoutId)

    /** A fresh creator inflating the layout, null for an id that names no layout. */
    fun getCreator(layoutId: Int): ViewCreator? = findName(layoutId)?.let { LayoutViewCreator(layoutId) }
}
