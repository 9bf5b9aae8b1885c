/*
 * Response carrying camera guide URLs, a list of CasePic items, a user_input string and a status,
 * each bound to its snake_case JSON key by Gson.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCameraGuideConfResponse (
    @SerializedName("camera_guide_url_list")
    var cameraGuideUrlList: List<String> ,

    @SerializedName("case_url_list")
    var caseUrlList: List<CasePic> ,

    @SerializedName("user_input")
    var userInput: String ,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
) : Serializable
