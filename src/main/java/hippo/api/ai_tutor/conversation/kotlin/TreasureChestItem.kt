package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 百宝箱条目
 */
data class TreasureChestItem(
    /**
     * 条目类型
     */
    @SerializedName("item_type")
    var itemType: TreasureChestItemType,

    @SerializedName("intend")
    var intend: Intention? = null,

    /**
     * 入口图标 Url（百宝箱仅配置百宝箱入口项使用）
     */
    @SerializedName("opt_icon")
    var optIcon: String? = null,

    /**
     * 入口展示文案（百宝箱仅配置百宝箱入口项使用）
     */
    @SerializedName("opt_cont")
    var optCont: String? = null,

    /**
     * 点击展示文案（百宝箱仅配置百宝箱入口项使用）
     */
    @SerializedName("opt_after_click_cont")
    var optAfterClickCont: String? = null,

    @SerializedName("sub_intend")
    var subIntend: Int? = null,

    /**
     * 输入框 placeholder（有些场景不允许修改输入框内容，需要仅展示给用户看）
     */
    @SerializedName("keyboard_placeholder")
    var keyboardPlaceholder: String? = null,

    /**
     * 跳转 schema
     */
    @SerializedName("jump_schema")
    var jumpSchema: String? = null,

    /**
     * 除百宝箱之外的其他工具条入口使用，定义工具条入口图标样式
     */
    @SerializedName("action_bar_id")
    var actionBarId: Int? = null,

    /**
     * 是否为运营位
     */
    @SerializedName("is_operation")
    var isOperation: Int? = null,
    ) : Serializable
