package com.bytedance.edu.tutor.im.common.card

/**
 * value is the raw card_type. Sources fall into separate numeric bands: AI types from 1, user
 * types from 101, system at 1001, mock entries from 10001.
 */
enum class IMCardType(val value:Int) {

    /**
     * 0 is the fallback for a card_type that matches no known type.
     */
    UNKNOWN(0), // 未知消息类型

    // =========================================================//
    //
    //                  AI 消息 原始 card_type
    //
    //===========================================================//
    AI_RICH_TEXT(1), // 文字 card type=1
    AI_TEXT_SPEECH(2), // 语音 card type=2 (预留)
    AI_LOADING(3), // loading AI
    AI_SINGLE_IMAGE(4), // 图片 AI
    AI_SINGLE_VIDEO(5), // 视频 AI
    AI_GAME_COVER(6), // 游戏 AI
    AI_MEDIA_MIX(7), // 图文混排 AI
    AI_SELECT(8), // 单选 卡片（Ai）
    AI_FUNC_DISPATCH(9), // 功能分发卡片（Ai）
    AI_TAKE_LOOK(10),// 拍题接口卡片（AI）
    AI_COMPLEX_SELECT(11), // 复杂单选卡片（AI）
    AI_QA_SUMMARY(12), // 问答总结卡片 (AI)
    AI_QA_FEEDBACK(13), // 反馈卡片 (AI)
    AI_CAMERA_RESULT(14), // 拍照结果 (AI)
    AI_CHOOSE_STORY(15), // Ai 故事分支选择
    AI_QUESTION_STEM(16), // 拍题问题还原卡片
    AI_CHAT_QA(17), // AI 问答,
    /**
     * Declared with the AI types, but 105 lies in the user band. Grouping by number alone would
     * place it among user cards.
     */
    AI_HYPER_LINK(105), // 超链接
    /**
     * Declared after 105, so declaration order and ordinal differ from numeric order here.
     */
    AI_COMBINED_QA(18), // 复合问答卡片，只是两条消息合并为一个卡片而已,
    AI_AVATAR_TEXT(19), // 头像文字卡片（百题霸）
    AI_BLANK(20), // Loading 留白卡片（百题霸,为了把两个 card 展示在一块），
    AI_IMAGE_GENERATE(21), // 图片生成
    AI_COLD_START(22),
    AI_TOPIC_DISTRIBUTION(23),
    AI_WARM_UP_MESSAGE(24),
    AI_PRACTICE_MESSAGE(25),

    // =========================================================//
    //
    //                  用户消息 原始 card_type
    //
    //===========================================================//

    USER_RICH_TEXT(101), // 文字
    USER_TEXT_SPEECH(102), // 语音
    USER_SINGLE_IMAGE(103), // 图片
    USER_COMPLEX_TEXT_SPEECH(106), // 图文混排
    USER_LOADING(104),// loading
    // =========================================================//
    //
    //                  系统消息 原始 card_type
    //
    // =========================================================//
    SYSTEM_TEXT(1001), // 系统消息

    // =========================================================//
    //
    //                  Mock 数据
    //
    //===========================================================//
    MOCK_AI_LOADING(10001), // AI loading 消息
    MOCK_FAKE_AVATAR(10002), // 小艺头像消息（无内容）
    MOCK_FAKE_LOADING(10003), // 伪 loading 消息（无内容）
    MOCK_SYSTEM_TIME(10004), // 系统时间消息
    MOCK_LOAD_HISTORY(10005)
}
