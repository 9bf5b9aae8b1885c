package com.ss.android.ugc.aweme.live.alphaplayer.render

/**
 * 渲染异常
 */
class LayerRenderException(message: String? = null, cause: Throwable? = null) : Exception(
    message,
    cause
)
