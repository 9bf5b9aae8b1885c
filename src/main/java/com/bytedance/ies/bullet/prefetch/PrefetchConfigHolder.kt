package com.bytedance.ies.bullet.prefetch

/**
 * Holds a mutable prefetch resource config, which starts as null.
 */
class PrefetchConfigHolder {

  var config: PrefetchResource? = null
}
