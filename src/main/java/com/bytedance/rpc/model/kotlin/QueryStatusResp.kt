/*
 * Response holding one non-null FrontierStatusCode, with no default value.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueryStatusResp(@SerializedName("code") var code: FrontierStatusCode) : Serializable
