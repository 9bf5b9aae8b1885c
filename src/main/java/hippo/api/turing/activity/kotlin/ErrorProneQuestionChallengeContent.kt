/*
 * Holds one error-prone-question challenge entry that Gson maps from JSON, binding snake_case keys
 * to camelCase properties through @SerializedName, and implements Serializable so the whole entry
 * can go through Java serialization.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is non-null with no default, so there is no no-arg constructor; Gson then creates
 * the object without running the constructor, and a key missing from the JSON leaves that property
 * null despite its non-null type.
 */
data class ErrorProneQuestionChallengeContent(
    @SerializedName("index")
    var index: Long,
    @SerializedName("title")
    var title: String,
    @SerializedName("tagA")
    var tagA: String,
    @SerializedName("tagB")
    var tagB: String,
    @SerializedName("tagC")
    var tagC: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("explain")
    var explain: String,
    @SerializedName("fallible_point")
    var falliblePoint: String,
    @SerializedName("example")
    var example: String,
    @SerializedName("challenge_question_content")
    var challengeQuestionContent: String,
    @SerializedName("challenge_question_content_option0")
    var challengeQuestionContentOption0: String,
    @SerializedName("challenge_question_content_option1")
    var challengeQuestionContentOption1: String,
    @SerializedName("challenge_question_content_option2")
    var challengeQuestionContentOption2: String,
    @SerializedName("challenge_question_content_option3")
    var challengeQuestionContentOption3: String,
    @SerializedName("challenge_question_content_answer")
    var challengeQuestionContentAnswer: String,
): Serializable
