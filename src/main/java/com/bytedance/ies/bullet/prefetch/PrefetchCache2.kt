/*
 * Keeps one shared prefetch entry per schema URI, built from that URI's schema data the first time
 * it is requested.
 */
package com.bytedance.ies.bullet.prefetch

import android.net.Uri
import com.bytedance.ies.bullet.service.schema.SchemaData
import com.bytedance.ies.bullet.service.sdk.SchemaService
import com.bytedance.ies.bullet.service.sdk.param.BooleanParam
import java.util.concurrent.ConcurrentHashMap

// Prefetch entries keyed by schema URI.
private val cache = ConcurrentHashMap<Uri, PrefetchEntry>()

fun Uri.getOrCreate(bid: String): PrefetchEntry {
  val cached = cache[this]
  if (cached != null) {
    return cached
  }
  val entry = SchemaService.instance.generateSchemaData(bid, this).create()
  // Another thread may have stored an entry after the lookup; putIfAbsent keeps that one, so all
  // callers get the same entry.
  return cache.putIfAbsent(this, entry) ?: entry
}

/**
 * Only reads the cache, so null means no entry exists yet for this URI.
 */
fun Uri.getCachedEntry(): PrefetchEntry? {
  return cache[this]
}

fun SchemaData.create(): PrefetchEntry {
  // A null value falls back to false, so prefetch stays off unless enabled.
  val enabled = BooleanParam(this, "enable_prefetch", false).value ?: false
  val business = params["prefetch_business"]
  return PrefetchEntry(enabled, business, this).apply {
    // True only when __dev is exactly "1".
    dev = params["__dev"] == "1"
  }
}
