/*
 * Holds one wrong-question record for Gson, which reads and writes each property under the
 * snake_case key named in its SerializedName. The note attached to the question nests as a
 * WrongQuestionNoteContent. Implementing Serializable also allows Java serialization.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import com.edu.k12.hippo.model.kotlin.Image
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import java.io.Serializable

/**
 * Every property is a mutable var defaulting to null except knowledgePointInfo, which is non-null
 * with no default, so each constructor call must supply it.
 */
data class WrongQuestionContent (
	@SerializedName("wrong_question_stem") var wrongQuestionStem: String? = null,
	@SerializedName("wrong_question_stem_url") var wrongQuestionStemUrl: Image? = null,
	@SerializedName("turing_tag_list") var turingTagList: List<TuringTag>? = null,
	@SerializedName("term") var term: Int? = null,
	@SerializedName("grade") var grade: Int? = null,
	@SerializedName("mark") var mark: Boolean? = null,
	@SerializedName("subject") var subject: Int? = null,
	@SerializedName("wrong_question_source") var wrongQuestionSource: Int? = null,
	@SerializedName("stem_display_type") var stemDisplayType: Int? = null,
	@SerializedName("wrong_book_record_content_id") var wrongBookRecordContentId: Long? = null,
	@SerializedName("wrong_question_note_content") var wrongQuestionNoteContent: WrongQuestionNoteContent? = null,
	@SerializedName("knowledge_point_info") var knowledgePointInfo: List<KnowledgePoint>,
	@SerializedName("book_id") var bookId: Long? = null,
	@SerializedName("wrong_question_source_name") var wrongQuestionSourceName: String? = null
): Serializable
