/*
 * Holds tracing identifiers mapped by Gson from capitalized JSON keys: product, app, device, user,
 * trace and connection IDs, plus a map of extra string pairs.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TraceInfo(
	@SerializedName("ProductID")
	var productID: Int,

	@SerializedName("AppID")
	var appID: Int,

	@SerializedName("DeviceID")
	var deviceID: Long,

	@SerializedName("UserID")
	var userID: Long,

	@SerializedName("TraceID")
	var traceID: String,

	@SerializedName("Extended")
	var extended: Map<String, String>,

	@SerializedName("ConnUUID")
	var connUUID: String
) : Serializable
