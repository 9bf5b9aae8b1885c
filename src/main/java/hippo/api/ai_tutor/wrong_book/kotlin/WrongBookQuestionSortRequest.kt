/*
 * Describes a request to sort wrong-book questions, given as two required lists of Long ids.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both lists are non-null in Kotlin but may be empty.
 */
data class WrongBookQuestionSortRequest(@SerializedName("search_ids")
                                        var searchIds: MutableList<Long>,
                                        @SerializedName("similar_ques_ids")
                                        var similarQuesIds: MutableList<Long>) : Serializable
