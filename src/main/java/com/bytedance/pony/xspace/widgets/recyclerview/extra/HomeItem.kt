package com.bytedance.pony.xspace.widgets.recyclerview.extra

/**
 * Base class for items shown by [BaseHomeAdapter].
 * All items in the RecyclerView _must_ extend this base class.
 */
abstract class HomeItem
