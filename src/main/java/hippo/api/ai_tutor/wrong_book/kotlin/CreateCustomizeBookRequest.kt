/*
 * Request body for creating a customized book, made of its name, cover and hide-name flag and
 * serialized by Gson under snake_case keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * None of the three fields has a default, so every Kotlin construction must supply all of them.
 */
data class CreateCustomizeBookRequest(
        @SerializedName("book_name")
        var bookName: String,
        @SerializedName("cover_image")
        var coverImage: CoverImage,
        @SerializedName("is_hide_name")
        var isHideName: Boolean
) : Serializable
