/*
 * Photo search event holding timing, scale, alpha, resolution and source details; only
 * elapsedMillis and loadingType must be passed, and every other field defaults to zero, empty or
 * null.
 */
package com.ixlaren.photo.process

class VlmDemoEvent(
    val elapsedMillis: Long,
    val retryCount: Int = 0,
    val startTime: Long = 0L,
    val scaleX: Float = 0f,
    val scaleY: Float = 0f,
    val alpha: Float = 0f,
    val picResolution: String = "",
    val loadingType: String,
    val extraParam: String = "",
    val sourceTag: String? = null,
    val sourceIndex: Int? = null,
    val sourceLabel: String? = null,
    val pageCount: Int? = null,
    val questionCount: Int? = null,
    val resultId: String? = null,
    val status: Int? = null
) : PhotoSearchEvent()
