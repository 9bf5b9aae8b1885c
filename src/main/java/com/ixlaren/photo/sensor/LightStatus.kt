package com.ixlaren.photo.sensor

/**
 * 环境光状态枚举类
 */
enum class LightStatus {
    /** 弱光环境 (<= 10 lux) */
    WEAK,

    /** 强光环境 (> 10 lux) */
    STRONG
}
