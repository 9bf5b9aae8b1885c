package com.valreria.im.internal.network.link.impl

/**
 * Error of network response.
 */
interface NetworkError {

    /**
     * Error Code
     */
    fun getCode(): Int

    /**
     * Error Message
     */
    fun getMessage(): String?
}
