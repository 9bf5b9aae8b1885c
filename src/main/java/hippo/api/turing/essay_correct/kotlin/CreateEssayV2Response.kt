/*
 * Holds the result of an essay-creation call as a Gson-mapped data class. Each property's
 * SerializedName sets its snake_case JSON key, so renaming a Kotlin property does not change the
 * wire format.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.kotlin.CorrectUnit
import java.io.Serializable

/**
 * All properties except statusInfo are nullable and default to null. Because statusInfo has no
 * default, Kotlin generates no no-argument constructor. Gson then builds instances without running
 * the constructor, so defaults are skipped, and a response missing status_info leaves statusInfo
 * null despite its non-null type.
 */
data class CreateEssayV2Response (
    @SerializedName("essay_id")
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
    var unitList: MutableList<CorrectUnit>? = null,
    @SerializedName(value = "subject")
    var subject: Subject? = null,
    @SerializedName("server_start_time")
    var serverStartTime: Long? = null,
    @SerializedName("server_handle_time")
    var serverHandleTime: Int? = null,
    @SerializedName("pic_width_list")
    var picWidthList: MutableList<String>? = null,
    @SerializedName("pic_height_list")
    var picHeightList: MutableList<String>? = null,
    @SerializedName(value = "correct_standard")
    var correctStandard: String? = null,
    @SerializedName(value = "advice_stream")
    var adviceStream: CorrectUnit? = null,
    @SerializedName("status_info")
    var statusInfo : StatusInfo
): Serializable
