/*
 * Models the rows of a study-history list as one sealed type. The rows are date headers, image or
 * text records, and a footer. Image and text records share their common fields through
 * BaseUiTypeItem. Each subclass overrides the base properties it declares, so reads go to the
 * subclass's own values.
 */
package com.jalmeria.historyv2.model

import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult
import hippo.api.ai_tutor.pic_translate.kotlin.VlmTranslateResult

/**
 * Sealed, so a `when` over these rows can be checked for exhaustiveness by the compiler instead of
 * needing an else branch.
 */
sealed class StudyHistoryUiItem {

    /**
     * 日期行
     *
     * @property dayText 日期文本
     * @property deleteMode 删除模式
     */
    data class DateHeaderItem(
        val dayText: String,
        val deleteMode: DeleteMode,
    ) : StudyHistoryUiItem()


    /**
     * Subclasses pass only key, createTime, deleteMode and dayText to this constructor, and they
     * also override those properties, so the values stored here are not read back through them.
     * questionNum is overridden only by TextTypeItem. An ImageTypeItem therefore uses this class's
     * own field, which starts at 0 and is left out of ImageTypeItem's equals, hashCode and copy.
     */
    sealed class BaseUiTypeItem(
        open val key: String,
        open val createTime: Long,
        open val deleteMode: DeleteMode,
        open var dayText: String = "",
        open val scheme: String = "",
        open val recordId: Long = 0L,
        open val recordType: StudyRecordTypeV2 = StudyRecordTypeV2.Unknown,
        open val recordTypeName: String = "",
        open val formattedTime: String = "",
        open val vlmTranslateResult: VlmTranslateResult? = null,
        open val translateResult: List<TranslateResult>? = null,
        open val bottomMaskStartColor: Int? = null,
        open val bottomMaskEndColor: Int? = null,
        open val useHaloEdge: Boolean = false,
        open var itemSection: Int = 0,
        open var itemIndex: Int = 0,
        open var questionNum: Int = 0,
    ) : StudyHistoryUiItem() {
    }

    /**
     * itemSection has no default, so every caller must supply it. The mutable dayText, imageWidth,
     * imageHeight, itemSection and itemIndex are part of the generated equals and hashCode.
     * Changing one after construction changes how the item compares.
     */
    data class ImageTypeItem(
        override val key: String,
        override val createTime: Long,
        override val deleteMode: DeleteMode,
        override var dayText: String,
        override val scheme: String = "",
        override val recordId: Long = 0L,
        override val recordType: StudyRecordTypeV2 = StudyRecordTypeV2.Unknown,
        override val recordTypeName: String = "",
        override val formattedTime: String = "",
        val imageUrl: String = "",
        var imageWidth: Int? = null,
        var imageHeight: Int? = null,
        val backgroundColor: Int? = null,
        val correctRightNum: Int? = null,
        val correctErrorNum: Int? = null,
        override val vlmTranslateResult: VlmTranslateResult? = null,
        override val translateResult: List<TranslateResult>? = null,
        override val bottomMaskStartColor: Int? = null,
        override val bottomMaskEndColor: Int? = null,
        override val useHaloEdge: Boolean = false,
        override var itemSection: Int,
        override var itemIndex: Int = 0,
    ) : BaseUiTypeItem(
        key,
        createTime,
        deleteMode,
        dayText,
    )

    /**
     * Unlike ImageTypeItem, itemSection defaults to 0, and questionNum is its own constructor
     * property, so it takes part in equals, hashCode and copy.
     */
    data class TextTypeItem(
        override val key: String,
        override val createTime: Long,
        override val deleteMode: DeleteMode,
        override var dayText: String,
        override val scheme: String = "",
        override val recordId: Long = 0L,
        override val recordType: StudyRecordTypeV2 = StudyRecordTypeV2.Unknown,
        override val recordTypeName: String = "",
        override val formattedTime: String = "",
        val title: String? = null,
        val subTitle: String? = null,
        override val vlmTranslateResult: VlmTranslateResult? = null,
        override val translateResult: List<TranslateResult>? = null,
        val gradientShadowStartColor: Int? = null,
        val gradientShadowEndColor: Int? = null,
        override val bottomMaskStartColor: Int? = null,
        override val bottomMaskEndColor: Int? = null,
        override val useHaloEdge: Boolean = false,
        override var itemSection: Int = 0,
        override var itemIndex: Int = 0,
        override var questionNum: Int = 0,
    ) : BaseUiTypeItem(key, createTime, deleteMode, dayText)

    /**
     * Holds only a state, so two footers are equal exactly when their states match.
     */
    data class FooterTypeItem(
        val footerState: FooterState
    ) : StudyHistoryUiItem() {
        enum class FooterState {
            Loading,
            End,
            Error,
        }
    }
}
