/*
 * Extension block for a queried connection, holding only its background status code under the JSON
 * key BackgroundStatus.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryConnectionInfoExtV2(
        /**
         * 用户后台状态码
         */
        @SerializedName("BackgroundStatus")
        var backgroundStatus: BackgroundStatusCode
):Serializable
