/*
 * Turns a JSON string into LoginPermissionConfig through JsonUtils; null input yields null without
 * parsing.
 */
package com.bytedance.edu.tutor.login2

import com.bytedance.edu.tutor.tools.JsonUtils

class LoginPermissionConfigParser {
    fun parse(json: String?): LoginPermissionConfig? =
        if (json != null) JsonUtils.fromJson(json, LoginPermissionConfig::class.java) else null
}
