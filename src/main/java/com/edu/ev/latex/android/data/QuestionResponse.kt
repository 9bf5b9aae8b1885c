/*
 * The top-level Gson response holding the question list, which is null when items is absent.
 */
package com.edu.ev.latex.android.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionResponse(
    @SerializedName("items")
    var items: ArrayList<QuestionModel>? = null
) : Serializable
