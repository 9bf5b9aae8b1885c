package com.bytedance.edu.tutor.mediaTool.video.util

//无数据的类型
enum class NoDataType {
    NETOFFLINE, // 网络离线
    SERVICEERR, // 服务错误
    LESSONERR, // 课程错误
    /**
     * Append new entries at the end if ordinals are relied on.
     */
    NET_MISSING,
    EXCEPTION,
}
