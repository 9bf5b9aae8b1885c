/*
 * Holds one prefetched response (status, headers, body, timing) and judges staleness from when it
 * was created.
 */
package com.bytedance.ies.bullet.prefetch

import java.io.ByteArrayOutputStream
import org.json.JSONObject

class PrefetchResult {
  var httpStatus: Int? = null
  var errorCode: Int? = null
  var headers: Map<String, String>? = null
  var json: JSONObject? = null
  var createTime: Long? = null
  var lastUsedTime: Long? = null
  var maxAge: Long? = null
  var expireTime: Long? = null
  var body: String? = null
  var outputStream: ByteArrayOutputStream? = null
  var prefetched: Boolean = false
  var state: String = "unknown"

  val isExpired: Boolean
    get() = isExpired(maxAge, expireTime)

  /**
   * Lets callers test against limits other than the stored maxAge and expireTime.
   */
  fun isExpired(
    newMaxAge: Long?,
    newExpireTime: Long?
  ): Boolean {
    // A result with no createTime always counts as expired.
    val createTime = createTime ?: return true
    // Example: createTime 1000 and no max age. At now 31001, 31001-30000-1000 = 1 > 0, so it is
    // expired; at 31000 it is still fresh.
    val currentTimeMillis = System.currentTimeMillis()
    // Without a max age, entries are kept for 30 seconds.
    return (currentTimeMillis -
        (newMaxAge ?: 30000L)
        - createTime) > 0L || (newExpireTime != null && currentTimeMillis > newExpireTime)
  }
}
