/*
 * Holds a response body with its MIME type, headers and whether it came from cache.
 */
package com.bytedance.ies.bullet.core

class BulletResponse {
    var fromCache:Boolean = false
    var data:ByteArray? = null
    var mimeType: String? = null

    /**
     * 响应头
     */
    var headers:Map<String, Any>? = null
}
