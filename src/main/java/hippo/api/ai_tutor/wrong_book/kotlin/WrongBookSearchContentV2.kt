/*
 * Describes one piece of search content for the version two search request, with every field
 * optional and mapped to a snake_case JSON key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All six fields default to null, so an empty instance can be built; subject is a plain Int while
 * grade and term use the shared model types, and user_turing_tags holds Long values.
 */
data class WrongBookSearchContentV2(@SerializedName("search_content_box_infos")
                                    var searchContentBoxInfos: MutableList<SearchContentBoxInfo>? = null,
                                    @SerializedName("book_id")
                                    var bookId: Long? = null,
                                    @SerializedName("subject")
                                    var subject: Int? = null,
                                    @SerializedName("grade")
                                    var grade: Grade? = null,
                                    @SerializedName("term")
                                    var term: Term? = null,
                                    @SerializedName("user_turing_tags")
                                    var userTuringTags: MutableList<Long>? = null) : Serializable
