/*
 * Carries a serializable record that Gson maps to snake_case JSON keys; mentalCalcIndex is
 * optional and defaults to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongPiece(
    @SerializedName("search_id") var searchId: Long,
    @SerializedName("wrong_piece_type") var wrongPieceType: WrongPieceType,
    @SerializedName("mental_calc_index") var mentalCalcIndex: Int? = null
) : Serializable
