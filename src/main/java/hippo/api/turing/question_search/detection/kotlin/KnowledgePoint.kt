/*
 * Pairs a knowledge point name with a numeric id, which Gson maps from the keys "name" and "id".
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgePoint(@SerializedName("name")
                          var name: String,
                          @SerializedName("id")
                          var id: Long) : Serializable
