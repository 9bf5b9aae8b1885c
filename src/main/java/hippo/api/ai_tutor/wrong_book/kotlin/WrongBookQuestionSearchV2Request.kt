/*
 * Defines the body of a version two wrong-book question search, with Gson mapping each field to
 * its snake_case JSON key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Search contents must be given, while detection ids and manual text input default to null and may
 * be left out.
 */
data class WrongBookQuestionSearchV2Request(@SerializedName("wrong_book_search_contents")
                                            var wrongBookSearchContents: MutableList<WrongBookSearchContentV2>,
                                            @SerializedName("detection_ids")
                                            var detectionIds: MutableList<Long>? = null,
                                            @SerializedName("manual_text_input")
                                            var manualTextInput: WrongBookManualTextInput? = null) : Serializable
