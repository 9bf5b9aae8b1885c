/*
 * Multi-type list item that also carries a Long cursor value.
 */
package com.bytedance.edu.tutor.login.itemdata

import com.chad.library.adapter.base.entity.MultiItemEntity

interface CursorItemData: MultiItemEntity {
    val cursor: Long
}
