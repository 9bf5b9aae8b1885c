/*
 * Request body for creating a writing record, mapped to snake_case JSON keys through Gson's
 * SerializedName annotations.
 */
package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.model.kotlin.WritingRecordType
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing.kotlin.WordLimit
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so callers fill in only what a record needs;
 * with Gson's default settings, null fields are left out of the written JSON. Each property is a
 * var, so an instance can be filled step by step.
 */
data class CreateWritingRecordV2Request (
    @SerializedName("subject")
    var subject: Subject? = null,
    @SerializedName("theme")
    var theme: String? = null,
    @SerializedName("style")
    var style: String? = null,
    @SerializedName("word_limit")
    var wordLimit: WordLimit? = null,
    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("have_change_pic")
    var haveChangePic: Boolean? = null,
    @SerializedName("pic_have_item")
    var picHaveItem: Boolean? = null,
    @SerializedName("user_input_pic")
    var userInputPic: ImageResource? = null,
    @SerializedName("render_version")
    var renderVersion: String? = null,
    @SerializedName("writing_record_type")
    var writingRecordType: WritingRecordType? = null,
    @SerializedName("thought_id")
    var thoughtId: Long? = null,
    @SerializedName("thought_content")
    var thoughtContent: WritingTabBody? = null,
) : Serializable
