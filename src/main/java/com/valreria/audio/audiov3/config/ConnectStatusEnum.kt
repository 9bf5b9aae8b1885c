/*
 * A connection is in one of two states: established or closed.
 */
package com.valreria.audio.audiov3.config

enum class ConnectStatusEnum {

    /**
     * 建立链接
     */
    ENABLE,

    /**
     * 关闭链接
     */
    DISABLE

}
