/*
 * Codes the wrong piece type, 1 to 3, for Gson and for Int lookup.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongPieceType(val value:Int){
    /**
     * Unknown is code 1, not 0, so findByValue(0) returns null rather than Unknown.
     */
    @SerializedName(value = "1") Unknown(1),
    @SerializedName(value = "2") Search(2),
    @SerializedName(value = "3") MentalCalc(3)
    ;

    companion object{
        @JvmStatic
        fun findByValue(value:Int):WrongPieceType?{
            return when(value){
            1 -> Unknown
            2 -> Search
            3 -> MentalCalc
                else -> null
            }
        }
    }
}
