package com.ixlaren.photo.process

/**
 * @brief 各种按钮点击事件
 */
class ButtonEvent(
    val buttonType: String,
    val extra: String? = null
) : PhotoSearchEvent()
