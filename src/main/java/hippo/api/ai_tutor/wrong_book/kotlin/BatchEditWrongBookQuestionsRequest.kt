/*
 * Request body for editing several wrong-book questions in one call. The searchIds list and
 * subject have no default and must be given. Grade, term, mark, tags, stem display type, book id
 * and affected data types default to null and may be left unset.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson's SerializedName maps each property to its snake_case JSON key. The two lists are mutable
 * and can be changed after construction.
 */
@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class BatchEditWrongBookQuestionsRequest(
    @SerializedName("search_ids")
    var searchIds: MutableList<Long>,
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("term")
    var term: Term? = null,
    @SerializedName("mark")
    var mark: Boolean? = null,
    @SerializedName("user_turing_tags")
    var userTuringTags: MutableList<Long>? = null,
    @SerializedName("stem_display_type")
    var stemDisplayType: Int? = null,
    @SerializedName("book_id")
    var bookId: Long? = null,
    @SerializedName("affect_data_type")
    var affectDataType: List<WrongQuestionTagPanelOptionType>? = null
) : Serializable
