/*
 * Holds the JSON result of creating an essay correction: Gson maps each snake_case key named in
 * SerializedName onto a Kotlin property, covering image URL lists, title and text, correction
 * units and status, and the class is marked Serializable.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.kotlin.CorrectUnit
import java.io.Serializable

/**
 * Every property except statusInfo defaults to null, so code building this object directly must
 * pass statusInfo; unitList may itself be null and may also contain null entries, while
 * adviceStream is a single CorrectUnit rather than a list.
 */
data class CreateEssayResponse(@SerializedName("essay_id")
                                    var essayId: Long? = null,
                                    @SerializedName("schema")
                                    var schema: String? = null,
                                    @SerializedName("essay_content_images_url")
                                    var essayContentImagesUrl: MutableList<String>? = null,
                                    @SerializedName("essay_question_images_url")
                                    var essayQuestionImagesUrl: MutableList<String>? = null,
                                    @SerializedName("essay_title")
                                    var essayTitle: String? = null,
                                    @SerializedName("essay_content")
                                    var essayContent: String? = null,
                                    @SerializedName("unit_list")
                                    var unitList: MutableList<CorrectUnit?>? = null,
                                    @SerializedName("advice_stream")
                                    var adviceStream: CorrectUnit? = null,
                                    @SerializedName("status_info")
                                    var statusInfo: StatusInfo
) : Serializable
