package com.ixlaren.photo.process

/**
 *
 *
 * > 魔法搜信息埋点所在地
 *
 *
 */
class CameraEnterEvent(
    val pageName: String="", // 搜题入口名称
    val cameraEnterMethod: String="",
    val fromPageName: String="", // 搜题上一级入口名称
    val subEnterFrom: String="", // 搜题二级入口
    val beforeSearchId: String=""
) :
    PhotoSearchEvent()
