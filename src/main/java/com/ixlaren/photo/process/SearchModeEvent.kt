package com.ixlaren.photo.process

import com.ixlaren.photo.model.SearchMode

/**
 * @brief 拍题相关搜题模式事件
 */
class SearchModeEvent(
    val searchMode: SearchMode,
    val offset: Int = 0
) : PhotoSearchEvent()
