package com.bytedance.edu.tutor.stream

/**
 * 紧急渲染的配置信息
 *
 * @property mode 类型
 * @property any 额外携带的信息：PLUS_ANY 渲染N个新包
 */
data class TypeNextConfig(
    val mode: TypeNextMode = TypeNextMode.PLUS_ONE,
    val any:Int = 1
)
