/*
 * Holds a status code, an optional message and an optional c_2 response.
 */
package com.bytedance.geckox.net

import com.bytedance.retrofit2.client.c_2

class HttpResult(val statusCode: Int, val message: String?, val response: c_2?) {
}
