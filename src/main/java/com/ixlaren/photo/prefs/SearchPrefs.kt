/*
 * Holds the search feature's persisted flags and settings in the "search.prefs" store, one
 * property per key. Each property delegates to SpDelegate, which returns the declared default when
 * a read throws and passes writes to SpBase.put.
 */
package com.ixlaren.photo.prefs

/**
 * Each delegate below receives this object as its store, so all keys share one store and must stay
 * distinct.
 */
object SearchPrefs : SpBase("search.prefs") {

    private var logPickPhotoStageTimes: Int by SpDelegate(this, "log_pick_photo_stage_times", 0)

    //首次进入拍摄页点亮提示窗
    var isShouldShowLightNotice: Boolean by SpDelegate(this, "is_first_show_light_notice", true)

    /**
     * The saved value is found by the key string, not the property name; changing the key makes
     * existing installs read the default true again.
     */
    var isShouldShowSampleGuide: Boolean by SpDelegate(this, "is_first_show_guide", true)

    //首次进入裁剪页面
    var isShouldShowGestureGuide: Boolean by SpDelegate(this, "is_first_time_enter_photo_crop", true)

    //等待页上传答案答疑教程
    var isNeedShowPickPhotoHintDialog: Boolean by SpDelegate(this, "key_shown_upload_answer_tutor", true)

    // 上次选取的拍照类型
    var lastChooseMode: String by SpDelegate(this, "last_choose_mode", "AI_qa")

    // 查看样例入口点击记录
    var isAlreadyShowExamples: Boolean by SpDelegate(this, "is_already_show_examples", false)

    // 是否显示过划词翻译的引导
    var isAlreadyShowTranslationGuide: Boolean by SpDelegate(this, "isAlreadyShowTranslationGuide", false)

    // 手写题擦除引导是否显示过
    var isShowGuideForEraseHandwriting: Boolean by SpDelegate(this, "isShowGuideForEraseHandwriting", false)

    //擦除滑动激活引导是否显示过
    var isShowGuideForEraseHandwritingScroll: Boolean by SpDelegate(this, "isShowGuideForEraseHandwritingScroll", false)


    /**
     * Flags defaulting to false read false until something writes true.
     */
    var picTranslateGuideShowed: Boolean by SpDelegate(this, "picTranslateGuideShowed", false)

    // 跨页引导是否显示过
    var isAlreadyShowCrossPageGuide: Boolean by SpDelegate(this, "isAlreadyShowCrossPageGuide", false)

    // 跨页引导是否显示过：搜索结果页
    var isAlreadyShowCrossPageGuideFromResultPage: Boolean by SpDelegate(
        this,
        "isAlreadyShowCrossPageGuideFromResultPage",
        false
    )

    // 是否为前置摄像头
    var isFrontFacingCamera: Boolean by SpDelegate(this, "isFrontFacingCamera", false)

    //我的错题里错题多选模式
    var isWrongAnswerNotebookSelectMultiMode: Boolean by SpDelegate(
        this,
        "isWrongAnswerNotebookSelectMultiMode",
        false
    )

    //我的AI生成题目多选模式
    var isAiGenQuestionsSelectMultiMode: Boolean by SpDelegate(
        this,
        "isAiGenQuestionsSelectMultiMode",
        false
    )
}
