/*
 * Integer-coded modes selectable as TypeNextConfig.mode, which defaults to PLUS_ONE.
 */
package com.bytedance.edu.tutor.stream

enum class TypeNextMode(val value:Int){
    PLUS_ONE(0),//大模型指定渲染下一个新包
    PLUS_ANY(1), //渲染下N个新包
    FLUSH_END(2), //直接刷到结束
}
