/*
 * Pairs content text with a Poly, and neither field is nullable or defaulted.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class ItemBlock(
  @SerializedName("item_content") var itemContent: String,
  @SerializedName("item_poly") var itemPoly: Poly
)
