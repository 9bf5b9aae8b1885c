package com.bytedance.ies.bullet.service.base

/**
 * Wraps a URL string in a plain class, so equality is by reference.
 */
class ResolvedUrl(
    val url: String,
)
