/*
 * Stores a fixed code and an optional message and returns them unchanged.
 */
package com.valreria.im.internal.network.link.impl

/**
 * Simple network error implement.
 */
internal data class AVError(
    private val code: Int,
    private val msg: String?
) : NetworkError {

    override fun getCode(): Int = code

    override fun getMessage(): String? = msg
}
