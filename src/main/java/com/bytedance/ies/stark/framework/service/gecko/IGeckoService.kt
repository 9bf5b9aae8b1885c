package com.bytedance.ies.stark.framework.service.gecko

import com.bytedance.ies.stark.framework.service.IAutoService

/**
 * Gecko服务
 */
interface IGeckoService : IAutoService {

    /**
     * 获取对应AccessKey与Channel的版本号
     */
    fun getChannelVersion(accessKey: String, channel: String): Long

    /**
     * 清理
     */
    fun clearResource()
}
