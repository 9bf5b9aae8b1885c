/*
 * Describes the searched image: whether it is handwriting, whether it is a page search, and its
 * flip and rotation state.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isPageSearch is the only field without a default and is non-nullable, so every constructor call
 * must supply it.
 */
data class SearchContext(
    @SerializedName("is_handwriting")
    var isHandwriting:Boolean? = null,
    @SerializedName("is_page_search")
    var isPageSearch:Boolean,
    //    正反面状态
    @SerializedName("flip_state")
    var flipState:FlipState? = null,
    //    旋转90度的次数
    @SerializedName("rotate_state")
    var rotateState:RotateState? = null
) : Serializable
