/*
 * Pairs two SearchContent values, the one keyed search_content and the one keyed
 * search_content_without_ans.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent

import java.io.Serializable

/**
 * Both values are required and have no defaults.
 */
data class WrongBookSearchContent(@SerializedName("search_content")
                                  var searchContent: SearchContent,
                                  @SerializedName("search_content_without_ans")
                                  var searchContentWithoutAns: SearchContent) : Serializable
