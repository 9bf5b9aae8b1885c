/*
 * Serializable Gson request body asking for one page of the story list, given by page_number and
 * page_size.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageGetStoryListRequest(

        @SerializedName("page_number")
        var pageNumber: Int,

        @SerializedName("page_size")
        var pageSize: Int) : Serializable
