package com.ixlaren.photo.process

/**
 * @brief 传递滑动图像的id，来源和索引
 */
class PictureSwipeEvent(
    val pictureId: String,
    val pictureFrom: String,
    val index: Int = 0
) : PhotoSearchEvent()
