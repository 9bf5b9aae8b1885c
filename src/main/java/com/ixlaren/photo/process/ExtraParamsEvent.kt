/*
 * Params event whose map is set after construction and starts null.
 */
package com.ixlaren.photo.process

/**
 * @brief 额外参数
 */
class ExtraParamsEvent : PhotoSearchEvent() {
    var params: Map<String, String>? = null
}
