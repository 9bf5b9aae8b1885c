package com.bytedance.ies.bullet.prefetch

/**
 * Base class whose resource and config both return null unless a subclass overrides them.
 */
abstract class PrefetchProvider {

  open val resource: UriResolver?
    get() = null

  open val config: HttpClient?
    get() = null
}
