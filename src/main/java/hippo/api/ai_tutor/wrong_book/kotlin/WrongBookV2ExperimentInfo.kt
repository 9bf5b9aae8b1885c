/*
 * Carries one experiment flag as a JSON boolean under is_hit_wrong_book_v2.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WrongBookV2ExperimentInfo(@SerializedName("is_hit_wrong_book_v2")
                                     var isHitWrongBookV2: Boolean) : Serializable
