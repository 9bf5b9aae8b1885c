/*
 * Holds an optional polish effect that Gson reads from the JSON key effect.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EssayPolishOption(
    @SerializedName("effect")
    var effect: PolishEffect? = null
) : Serializable
