/*
 * Options attached to a query item: whether to search every IDC, whether to include the user's
 * background status, and a filter expression, each bound to its JSON key for Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryItemExtV2(
        /**
         * 是否查询所有机房
         */
        @SerializedName("AllIDC")
        var allIDC: Boolean,
        /**
         * 用户后台状态开关。true: 返回用户后台状态；false：不返回用户后台状态
         */
        @SerializedName("WithBackgroundStatus")
        var withBackgroundStatus: Boolean,
        /**
         * 过滤表达式
         */

        @SerializedName("FilterExpression")
        var filterExpression: String
):Serializable
