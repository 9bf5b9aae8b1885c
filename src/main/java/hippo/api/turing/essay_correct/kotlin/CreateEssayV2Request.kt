/*
 * Carries an essay creation request as JSON, with each key taken from its SerializedName
 * annotation.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only bizId is required; imgDataList and grade default to null when omitted.
 */
data class CreateEssayV2Request(@SerializedName("biz_id")
                                    var bizId: String,
                                    @SerializedName("img_data_list")
                                    var imgDataList: MutableList<String>? = null,
                                    @SerializedName("grade")
                                    var grade: Int? = null
) : Serializable
