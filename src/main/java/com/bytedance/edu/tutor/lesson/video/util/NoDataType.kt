package com.bytedance.edu.tutor.lesson.video.util

/**
 * 无数据占位图类型
 */
enum class NoDataType {
    NETOFFLINE, // 网络离线
    SERVICEERR, // 服务异常
    LESSONERR, // 课程异常
    NET_MISSING, // 网络缺失
    EXCEPTION // 异常
}
