/*
 * Pairs a list of QuestionPiece items with a Subject and Department, all required, under the Gson
 * keys search_pieces, subject and department.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionCorrectDetection (
	@SerializedName("search_pieces") var searchPieces: 
		List<QuestionPiece>
	,
	@SerializedName("subject") 
	var subject: Subject
	,
	@SerializedName("department") 
	var department: Department
	

): Serializable
