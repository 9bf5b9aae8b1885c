/*
 * Gson-mapped answer whose three properties all default to null, so an empty JSON object gives an
 * instance with none set.
 */
package hippo.model.model_exercise.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

data class AnswerContent(
        @SerializedName("option_key")
        var optionKey: String? = null,
        @SerializedName("input_content")
        var inputContent: String? = null,
        @SerializedName("image")
        var image: Image? = null
) : java.io.Serializable{
        /**
         * Prints all three properties by name.
         */
        override fun toString(): String {
                return "AnswerContent(optionKey=$optionKey, inputContent=$inputContent, image=$image)"
        }
}
