package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Temporary upload credentials handed out with an upload token.
 */
data class STS2Token(
    @SerializedName("access_key_id") var accessKeyId: String? = null,
    @SerializedName("secret_access_key") var secretAccessKey: String? = null,
    @SerializedName("session_token") var sessionToken: String? = null
) : Serializable
