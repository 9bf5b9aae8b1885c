/*
 * A two-dimensional point with Double x and y coordinates, Java-serializable.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OCRPoint(
    @SerializedName("x")
    var x: Double,
    @SerializedName("y")
    var y: Double
) : Serializable
