// Stand-in for the layout inflater library's cache entry (layoutcache): the layout a cached view was made from.
package layoutcache

class LayoutCache(val layoutId: Int, val layoutName: String) {
    override fun toString(): String = "LayoutCache(layoutId=$layoutId, layoutName=$layoutName)"
}
