/*
 * Wraps the wrong_piece_list array from JSON as a list of WrongPiece entries.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongBookV2CandidateInfo(
        @SerializedName("wrong_piece_list")
        var wrongPieceList: List<WrongPiece>
) : Serializable
