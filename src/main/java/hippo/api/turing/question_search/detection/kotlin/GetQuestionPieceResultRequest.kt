/*
 * Holds the request for one piece result of a detection, with Gson mapping each field to the
 * snake_case key in its annotation.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import java.io.Serializable

/**
 * The three ids are required; the event id, scene type and both param objects default to null and
 * can be left out.
 */
data class GetQuestionPieceResultRequest(

	@SerializedName("detection_id")
	var detectionId: Long,
	@SerializedName("piece_id")
	var pieceId: Long,
	@SerializedName("result_id")
	var resultId: Long,
	@SerializedName("event_id")
	var eventId: String? = null,
	@SerializedName("scene_type")
	var sceneType: SceneType? = null,
	@SerializedName("question_paper_record_param")
	var questionPaperRecordParam: QuestionPaperRecordParam? = null,
	@SerializedName("exercise_item_param")
	var exerciseItemParam: ExerciseItemParam? = null
) : Serializable
