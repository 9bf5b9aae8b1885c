package com.ixlaren.photo.process

/**
 * @brief 特殊情境下的选填择
 */
class OptionalParamsEvent(
    val name: String? = null,
    val duration: Long? = null,
    val success: Boolean? = null,
    val message: String? = null,
) : PhotoSearchEvent()
