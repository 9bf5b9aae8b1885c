/*
 * One original picture, with nullable path, cloud flag and base64.
 */
package com.ixlaren.photo.process.essay

data class OriPic(
    val oriPath: String?,
    val isCloud: Boolean? = null,
    val base64: String? = null
)
