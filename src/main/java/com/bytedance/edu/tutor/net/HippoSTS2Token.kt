/*
 * Mutable holder for a key ID, secret key, session token and space name, each defaulting to an
 * empty string.
 */
package com.bytedance.edu.tutor.net

data class HippoSTS2Token(
    var accessKeyId: String = "",
    var secretAccessKey: String = "",
    var sessionToken: String = "",
    var spaceName: String = ""
)
