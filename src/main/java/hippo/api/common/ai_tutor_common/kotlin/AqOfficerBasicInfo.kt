/*
 * Holds an officer's identity, contact, school, organization, employment status and subject as a
 * Serializable record whose snake_case JSON keys Gson maps onto camelCase properties.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Two identifiers coexist: the required string aqOfficerId and the optional numeric id; remark,
 * nickname, avatar and id may be null, and all other fields, including subject, are required by
 * the constructor.
 */
data class AqOfficerBasicInfo (

                                      @SerializedName("aq_officer_id") var aqOfficerId : String,
                                      @SerializedName("aq_officer_name") var aqOfficerName : String,
  @SerializedName("school") var school : String,
  @SerializedName("organization") var organization : String,
  @SerializedName("phone_number") var phoneNumber : String,
  @SerializedName("employment_status") var employmentStatus: EmploymentStatus,
  @SerializedName("remark") var remark : String? = null,
  @SerializedName("aq_officer_nickname") var aqOfficerNickname : String? = null,
  @SerializedName("avatar") var avatar : Image? = null,
  @SerializedName("subject") var subject : Subject,
  @SerializedName("id") var id: Long? = null

) : Serializable
