/*
 * Request body with a topic and an example sentence, both non-null strings with no defaults.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetEnglishPracticeRequest( 
	//题目
    @SerializedName("topic")
	var topic:String,
    @SerializedName("example_sentence")
	var exampleSentence:String
): Serializable
