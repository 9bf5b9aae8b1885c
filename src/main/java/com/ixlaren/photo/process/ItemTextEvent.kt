package com.ixlaren.photo.process

/**
 * @brief 描述 item 点击的相关事件
 */
class ItemTextEvent(
    val itemType: String,
    val text: String = "",
    val extra: String? = null
) : PhotoSearchEvent()
