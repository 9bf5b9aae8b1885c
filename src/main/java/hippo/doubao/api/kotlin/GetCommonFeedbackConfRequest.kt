/*
 * Request for common feedback configuration, optionally scoped to one tutor id that defaults to
 * null.
 */
package hippo.doubao.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetCommonFeedbackConfRequest(@SerializedName("tutor_id")
                                        var tutorId: Long? = null) : Serializable
