package com.ixlaren.photo.process

/**
 * @brief 传递多张图片(可以少至一张，多至所有图片)的 显示总时长
 * @param finished 是否最终结束
 */
class PictureListStayEvent(
    val pictureIdList: List<String>,
    val stayTime: String,
    val leaveReason: String,
    val finished: Boolean
) : PhotoSearchEvent()
