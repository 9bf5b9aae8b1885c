/*
 * PhotoSearchEvent with a mutable string map that stays null until assigned.
 */
package com.ixlaren.photo.process

/**
 * @brief 大多数页面的通用事件参数
 */
class ParamsEvent : PhotoSearchEvent() {
    var params: Map<String, String>? = null
}
