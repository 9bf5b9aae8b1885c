/*
 * Request for detail-page configuration by Subject and grade, where grade is a plain Int with no
 * range check here.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWritingDetailPageConfRequest(
	//	学科
	@SerializedName("subject")
	var subject: Subject,
	//	年级
	@SerializedName("grade")
	var grade: Int
) : Serializable
