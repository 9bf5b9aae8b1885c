package com.ixlaren.photo.process

/**
 * @brief 传递一个图片id列表和一段文字
 */
class PictureIdListTextEvent(
    val pictureIdList: List<String>,
    val text: String
) : PhotoSearchEvent()
