package com.bytedance.ies.bullet.prefetch

/**
 * An Exception subclass that carries only a message string.
 */
class PrefetchException(message: String) : Exception(message)
