/*
 * Bundles a required DetectionImage with piece_box, a list of Point lists, one inner list per box,
 * mapped by Gson.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionCorrectRequest (
	@SerializedName("detection_image") var detectionImage: 
		DetectionImage
	,
	@SerializedName("piece_box") var pieceBox: 
		List<List<Point>>
	

): Serializable
