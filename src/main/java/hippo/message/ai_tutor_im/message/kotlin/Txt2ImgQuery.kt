package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文生图query信息
 */
data class Txt2ImgQuery(
    /**
     * 原始请求query
     */
    @SerializedName("origin_raw_query")
    var originRawQuery: String,

    /**
     * 展示的query
     */
    @SerializedName("origin_show_query")
    var originShowQuery: String,

    /**
     * 当前选择的query类型
     */
    @SerializedName("selected_type")
    var selectedType: Int?= null,

    /**
     * 策略类型
     */
    @SerializedName("strategy_type")
    var strategyType: Int?= null,

    /**
     * 是否来自操作栏
     */
    @SerializedName("from_action_bar")
    var fromActionBar: Boolean?= null
) : Serializable
