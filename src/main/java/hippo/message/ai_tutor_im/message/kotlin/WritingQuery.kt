/*
 * Holds a writing query in two forms, raw and display, plus optional style and origin details,
 * with Gson key names set per field.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both query strings are required and non-null; the selected style code and the action-bar origin
 * stay null unless set.
 */
data class WritingQuery(
    // 写作：原始输入的query
    @SerializedName("origin_raw_query")
    var originRawQuery: String,

    // 写作：用于显示的query
    @SerializedName("origin_show_query")
    var originShowQuery: String,
    // 写作：选中的文体
    @SerializedName("selected_stylistic")
    var selectedStylistic: Int? = null,
    // 是否来源于行动条
    @SerializedName("from_action_bar")
    var fromActionBar: Boolean? = null
) : Serializable
