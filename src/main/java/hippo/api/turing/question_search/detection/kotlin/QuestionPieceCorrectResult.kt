/*
 * Pairs a QuestionPiece with its correction status, reason and chunk type as one Serializable
 * value that Gson maps to JSON.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable


data class QuestionPieceCorrectResult(
        @SerializedName(value = "piece") var piece: QuestionPiece,
        @SerializedName(value = "status") var status: QuestionCorrectStatus,
        @SerializedName(value = "reason") var reason: NoCorrectingReason,
        @SerializedName(value = "chunk_type") var chunkType: ActionQuestionCorrectChunkType):Serializable
