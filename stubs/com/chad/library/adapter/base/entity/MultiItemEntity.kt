// Stand-in for the BaseRecyclerViewAdapterHelper list library (com.chad.library.adapter.base.entity): a row that names its view type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
