/*
 * Places a piece of text content in an image by four corner Points and records which image index
 * and line index it belongs to; every field is required and bound to a snake_case JSON key for
 * Gson.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.Point

import java.io.Serializable

data class Character(@SerializedName("left_top") var leftTop: Point,
                     @SerializedName("right_top") var rightTop: Point,
                     @SerializedName("left_bottom") var leftBottom: Point,
                     @SerializedName("right_bottom") var rightBottom: Point,
                     @SerializedName("content") var content: String,
                     @SerializedName("image_index") var imageIndex: Int,
                     @SerializedName("line_index") var lineIndex: Int) : Serializable
