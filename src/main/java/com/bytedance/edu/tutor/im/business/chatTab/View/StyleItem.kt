/*
 * Holds one image style's selection, title, image and id, plus callbacks a binder invokes.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import hippo.ai_tutor.api.kotlin.ImageStyle

class StyleItem {

    /**
     * 选中状态
     */
    var selected: Boolean = false

    /**
     * 标题
     */
    var title: String = ""

    /**
     * 图片URL
     */
    var imageUrl: String = ""

    /**
     * 风格ID
     */
    var styleId: Int = ImageStyle.Unknown.value

    /**
     * Both callbacks get the adapter position and this item; a null callback is skipped.
     */
    var onItemClick: ((position: Int,StyleItem) -> Unit)? = null
    var onBind: ((position: Int,StyleItem) -> Unit)? = null
}
