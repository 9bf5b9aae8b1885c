package com.ixlaren.photo.process

/**
 * @brief 传递图像id和来源
 */
class PictureViewEvent(
    val pictureId: String,
    val pictureFrom: String,
    val position: Int = 0
) : PhotoSearchEvent()
