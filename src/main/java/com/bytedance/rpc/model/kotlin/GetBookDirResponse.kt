/*
 * Pairs a book directory with status info parsed from snake_case keys.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * bookDir is nullable and defaults to null.
 */
data class GetBookDirResponse(@SerializedName("book_dir")
var bookDir: BookDir? = null, 
@SerializedName("status_info")
var statusInfo: StatusInfo ): Serializable
