/*
 * Carries one piece of string content tagged by a numeric id and a ChunkType, using snake_case
 * JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageChunk(
    @SerializedName("id") var id: Long,
    @SerializedName("chunk_type") var chunkType: ChunkType,
    @SerializedName("content") var content: String
) : Serializable
