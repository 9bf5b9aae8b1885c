/*
 * Wraps a nullable WrongBookStrategyQuestionContext under one JSON key. Its only parameter
 * defaults to null, so the class can be built with no arguments.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveTutorStrategyQuestionContext(

    @SerializedName("wrong_book_strategy_context")
    var wrongBookStrategyContext: WrongBookStrategyQuestionContext? = null

) : Serializable
