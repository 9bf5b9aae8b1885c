/*
 * Defines each camera search mode as a Parcelable enum constant with its request value, tab label,
 * capture hint, numeric type, compression quality and short-side size. Lookups by value or type
 * scan the constants in declaration order. The quality and short-side getters check test and debug
 * overrides and an experiment flag before the stored number. Parcelling carries only the constant
 * name.
 */
package com.ixlaren.photo.model

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.autotest.AutoTestSizes
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.ServiceManager

/**
 * Label, hint, quality, type and size are mutable, and each constant is a process-wide singleton,
 * so an assignment changes that mode for every user.
 */
enum class SearchMode(
    val value: String,
    var tabName: String,
    /**
     * 拍摄提示语
     */
    var tabCenterHint: String,
    /**
     * photo压缩质量
     */
    tabQuality: Int,
    var tabType: Int,
    /**
     * 图片压缩尺寸 - 短边
     */
    tabCompressSize: Int = 1080,
) : Parcelable {
    /**
     * 口算批改 oral_correction
     */
    ORAL_CORRECTION(
        value = "oral_correction",
        tabName = "口算批改",
        tabCenterHint = "平行纸面拍照\n口算题对齐参考线",
        tabQuality = 90,
        tabType = 2
    ),

    /**
     * 拍题答疑 AI QA
     */
    AI_QA(
        value = "AI_qa",
        tabName = "拍题答疑",
        tabCenterHint = "平行纸面拍照\n题目放入框内识别更准",
        tabQuality = 90,
        tabType = 1
    ),

    /**
     * 作文批改 essay_correction
     */
    ESSAY_CORRECTION(
        value = "essay_correction",
        tabName = "作文批改",
        tabCenterHint = "拍摄作文内容，支持语文和英语",
        tabQuality = 50,
        tabType = 3
    ),

    /**
     * 手写擦除 erase handwriting
     */
    ERASE_HANDWRITING(
        value = "erase_handwriting",
        tabName = "手写擦除",
        tabCenterHint = "平行纸面拍照\n可连续拍多页",
        tabQuality = 80,
        tabType = 13
    ),

    /**
     * 闪电写作 lightning_writer
     */
    LIGHTNING_WRITER(
        value = "lightning_writer",
        tabName = "语文作文",
        tabCenterHint = "拍摄作文题目，平行纸面",
        tabQuality = 50,
        tabType = 4
    ),

    /**
     * 作业批改 homework_correction
     */
    HOMEWORK_CORRECTION(
        value = "homework_correction",
        tabName = "作业批改",
        tabCenterHint = "平行纸面拍照\n题目对齐参考线",
        tabQuality = 90,
        tabType = 5
    ),

    /**
     * 英语作文 English writing tutor
     */
    ENGLISH_WRITER(
        value = "english_writing_tutor",
        tabName = "英语作文",
        tabCenterHint = "拍摄作文题\n获取思路提示和高分表达",
        tabQuality = 50,
        tabType = 6
    ),

    /**
     * 拍照翻译 Photo translation
     */
    PIC_TRANSLATE(
        value = "photo_translation",
        tabName = "拍照翻译",
        tabCenterHint = "平行纸面拍照\n完整拍摄翻译/朗读内容",
        tabQuality = 90,
        tabType = 7
    ),

    /**
    * 拍整页
    */
    PAGE_SEARCH(
        value = "page_search",
        tabName = "拍整页",
        tabCenterHint = "平行纸面拍照\n题目放入框内识别更准",
        tabQuality = 90,
        tabType = 8
    ),

    /**
     * 拍单题
     */
    SINGLE_SEARCH(
        value = "single_search",
        tabName = "拍单题",
        tabCenterHint = "平行纸面拍照\n题目放入框内识别更准",
        tabQuality = 90,
        tabType = 9
    ),

    /**
     * 跨页题
     */
    CROSS_PAGE(
        value = "cross_page",
        tabName = "跨页题",
        tabCenterHint = "拍题目第%d部分",
        tabQuality = 90,
        tabType = 10
    ),

    /**
     * 翻译
     */
    TRANSLATE(
        value = "english_translation",
        tabName = "翻译",
        tabCenterHint = "拍照翻译内容\n支持中文和英文",
        tabQuality = 50,
        tabType = 101
    ),

    /**
     * 录错题
     */
    WRONGBOOK(
        value = "wrong_question",
        tabName = "录错题",
        tabCenterHint = "平行纸面拍照\n题目对齐参考线",
        tabQuality = 90,
        tabType = 102,
    ),

    AI_GEN_QUESTIONS(
        value = "ai_gen_questions",
        tabName = "AI出题",
        tabCenterHint = "平行纸面拍照\n支持语数英",
        tabQuality = 90,
        tabType = 14,
    ),
    NOTEBOOK_PHOTO(
        value = "notebook_photo",
        tabName = "",
        tabCenterHint = "请拍答案",
        tabQuality = 90,
        tabType = 15,
    ),

    SUBMIT_ITEM_SOURCE(
        value = "submit_item_source",
        tabName = "题目来源反馈",
        tabCenterHint = "建议拍摄试卷全部页面",
        tabQuality = 50,
        tabType = 103,
    ),
    GENERAL_CAMERA(
        value = "general_camera",
        tabName = "通用",
        tabCenterHint = "解题 批改 识万物",
        tabQuality = 90,
        tabType = 11
    ),
    GENERAL_CAMERA_QA(
        value = "general_vision",
        tabName = "识万物",
        tabCenterHint = "识别动植物、景观、物品\n题目、文字等",
        tabQuality = 90,
        tabType = 12
    ),
    ;

    companion object {

        /**
         * Returns the first constant whose value matches exactly and case-sensitively, or null.
         * For example, "AI_qa" finds AI_QA, but "ai_qa" gives null.
         */
        @JvmStatic
        fun findByValue(value: String): SearchMode? {
            return SearchMode.values().firstOrNull { it.value == value };
        }

        /**
         * Matches the current, mutable tabType, so if two constants ever share a type, the
         * earlier-declared one wins. An unknown type such as 0 gives null.
         */
        @JvmStatic
        fun findByType(type: Int): SearchMode?{
            return SearchMode.values().firstOrNull { it.tabType == type }
        }

        /**
         * This is a static field because Android's Parcelable mechanism looks up a static CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SearchMode> = SearchModeCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * The initial value bypasses the setter, so the getter clamps instead: a stored 150 reads as
     * 100 and 0 reads as 1. While auto-test sizing is enabled, its quality replaces the stored one
     * and is still clamped.
     */
    var tabQuality: Int = tabQuality
        get() = (if (AutoTestSizes.isEnabled()) AutoTestSizes.getCompressQuality() else field).coerceAtLeast(
            1
        ).coerceAtMost(100)
        set(value) {
            field = value.coerceAtLeast(1).coerceAtMost(100)
        }

    /**
     * 配置的短边尺寸，未经本地调试和实验开关调整
     */
    private var compressSize: Int = tabCompressSize

    /**
     * The effective short side is resolved in priority order: local auto-test size, local
     * project-mode choice, the 1080 experiment, then compressSize. The setter changes only that
     * last fallback.
     */
    var tabCompressSize: Int
    get() {
        val service: AppInfoService? = ServiceManager.getService(AppInfoService::class.java)
        // 获取不到服务时打日志并上报
        if (service == null) {
            // A missing service is logged and reported but is not fatal, and the local-only
            // overrides below are then skipped.
            val message = "Fail to get service: " + AppInfoService::class.java.getName()
            Logger2.e("ServiceManagerWrapper", message)
            f_2.a(message)
        }
        val appInfoService = service
        if (appInfoService != null && appInfoService.isLocal()) {
            if (com.bytedance.edu.tutor.autotest.AutoTestSizes.isEnabled()) {
                return com.bytedance.edu.tutor.autotest.AutoTestSizes.getShortSide()
            }
            // A stored 1 forces 1080 and 2 forces 720. The default 0 or any other value falls
            // through to the experiment check.
            when (com.bytedance.edu.tutor.debug.ProjectModePrefs.projectModePrefs.getInt("photo_short_side_value", 0)) {
                1 -> return 1080
                2 -> return 720
            }
        }
        // With the experiment on, every mode except PIC_TRANSLATE reads 1080. For example, after
        // tabCompressSize = 720, AI_QA still reads 1080 while PIC_TRANSLATE reads 720.
        val is1080 = com.bytedance.abtest.flags.ExperimentFlags.isStrategy1080(true) && this != PIC_TRANSLATE
        if (is1080) {
            return 1080
        }
        // No entry passes tabCompressSize, so this is 1080 unless the setter was called.
        return compressSize
    }
    set(value) {
        compressSize = value
    }
    ;


    class SearchModeCreator : Parcelable.Creator<com.ixlaren.photo.model.SearchMode> {
        override fun createFromParcel(parcel: Parcel): com.ixlaren.photo.model.SearchMode {
            return readMode(parcel)
        }

        override fun newArray(size: Int): Array<com.ixlaren.photo.model.SearchMode?> {
            return createArray(size)
        }

        fun readMode(parcel: Parcel) : com.ixlaren.photo.model.SearchMode {
            // valueOf throws for a name with no matching constant, and !! throws if the parcel
            // holds null here.
            return valueOf(parcel.readString()!!)
        }

        fun createArray(size: Int): Array<com.ixlaren.photo.model.SearchMode?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // realShortSide uses the resolving getter, so printing runs the service lookup and may log
        // an error.
        return "$tabName(tabType=$tabType, compressSize=$compressSize, compressRatio$tabQuality, realShortSide=$tabCompressSize)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Changed label, hint, quality, type or size are not written, so the receiver sees its own
        // process's values for this constant.
        out.writeString(name)
    }
}
