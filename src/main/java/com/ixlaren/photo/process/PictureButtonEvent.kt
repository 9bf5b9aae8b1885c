package com.ixlaren.photo.process

/**
 * @brief 各种图片相关按钮点击事件
 */
class PictureButtonEvent(
    val pictureId: String,
    val pictureFrom: String,
    val buttonType: String,
    val extraInfo: String?,
    val ratio: Double? = null
) : PhotoSearchEvent()
