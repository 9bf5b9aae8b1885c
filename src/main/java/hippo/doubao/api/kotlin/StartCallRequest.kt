/*
 * Request that starts a call. It carries required business parameters, an optional entry method
 * and an optional map of extra string values.
 */
package hippo.doubao.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.doubao.biz.kotlin.BizParams

import java.io.Serializable

/**
 * Only bizParams lacks a default, so it is the sole argument Kotlin callers must pass.
 */
data class StartCallRequest(@SerializedName("biz_params")
                            var bizParams: BizParams,
                            @SerializedName("enter_method")
                            var enterMethod: String? = null,
                            @SerializedName("ext")
                            var ext: Map<String, String>? = null) : Serializable
