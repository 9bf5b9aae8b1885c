package com.ixlaren.photo.process

/**
 * @brief 描述中间过程的事件，比如 button 从点击到在图片加载完成的事件
 * @param startTime: 起始时间戳
 * @param extraParam: 额外补充参数
 */
class ProcessEvent(
    val processType: String,
    val startTime: Long,
    val extraParam: MutableMap<String, String> = mutableMapOf()
) : PhotoSearchEvent()
