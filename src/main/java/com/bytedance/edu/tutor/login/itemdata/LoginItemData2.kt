/*
 * Marker type for login list items; adds nothing to MultiItemEntity.
 */
package com.bytedance.edu.tutor.login.itemdata

import com.chad.library.adapter.base.entity.MultiItemEntity

interface LoginItemData2: MultiItemEntity {
}
