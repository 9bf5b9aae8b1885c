/*
 * Holds a Chinese writing result in four sections: topic analysis, materials, outline and example
 * essay. Each section pairs its own StreamStatus with nullable content, and each
 * @field:SerializedName puts the snake_case JSON key on the backing field for Gson.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The four status fields have no default, so every constructor call must pass them, while all
 * content fields default to null. Java serialization of an instance also needs StreamStatus and
 * ChineseOutline to be Serializable.
 */
data class ChineseVersion(

    @field:SerializedName("topic_status")
    var topicStatus: StreamStatus,

    /*题目分析*/
    @field:SerializedName("topic_analysis")
    var topicAnalysis: String?=null,

    /*写作意图列表*/
    @field:SerializedName("topic_intention")
    var topicIntention: MutableList<String>?=null,


    @field:SerializedName("material_status")
    var materialStatus: StreamStatus,

    @field:SerializedName("material_header")
    var materialHeader: String?=null,

    @field:SerializedName("materials")
    var materials: MutableList<String>?=null,


    @field:SerializedName("outline_status")
    var outlineStatus: StreamStatus,

    @field:SerializedName("outline_header")
    var outlineHeader: String?=null,

    @field:SerializedName("outlines")
    var outlines: MutableList<ChineseOutline>?=null,


    @field:SerializedName("example_status")
    var exampleStatus: StreamStatus,

    @field:SerializedName("example_title")
    var exampleTitle: String?=null,

    @field:SerializedName("example_content")
    var exampleContent: String?=null,
):Serializable
