/*
 * Requests one page of erase history using a timestamp and id cursor.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * extra is nullable and defaults to null, and its values may also be null.
 */
data class GetEraseHistoryListRequest(@SerializedName("limit")
var limit: Long, //每页数据条数
@SerializedName("cursor_timestamp")
var cursorTimestamp: Long,// 上一页最后一个元素的时间戳, 第一页请求不用带
@SerializedName("cursor_id")
var cursorId: Long,// 同上, 当时间戳相同时使用
@SerializedName("extra")
var extra: Map<String, String?>? = null): Serializable
