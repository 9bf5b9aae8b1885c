package com.ixlaren.photo.process

/**
 * @brief 传递图像id和来源以及停留时间[stayTime]
 * 注意：这里的stayTime是字符串
 */
class PictureStayEvent(
    val pictureId: String,
    val pictureFrom: String,
    val stayTime: String,
    val leaveReason: String,
) : PhotoSearchEvent()
