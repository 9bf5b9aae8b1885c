/*
 * Gson maps id, uId, type and region by the given JSON names; the unannotated mutable fields hold
 * the answer's data type, content, number and scale.
 */
package com.edu.ev.latex.android.span

import android.graphics.drawable.Drawable
import com.edu.ev.latex.android.data.AnswerDataType
import com.google.gson.annotations.SerializedName

data class AnswerRegion(@SerializedName("id") var id: String,
                        @SerializedName("uId") var uId: Long = 0,
                        @SerializedName("type") var type: Int = 0,
                        @SerializedName("region") var region: Region2) { //答案占位区域

    //answer dataType
    var dataType: AnswerDataType? = null

    //答案内容
    var drawable: Drawable? = null
    var text: String? = null

    //答案序号
    var number: Int? = null

    var scale: Float? = null
}
