/*
 * Maps each kind of mounted widget to an integer code.
 */
package com.bytedance.edu.tutor.im.common.card

/**
 * Codes run 0 to 6 in declaration order, so each entry's value equals its ordinal; UNKNOWN is 0.
 */
enum class MountWidgetType(val value: Int) {
    /**
     * 未知类型
     */
    UNKNOWN(0),

    /**
     * 强制引导气泡
     */
    OPTION(1),

    /**
     * 引导提问的气泡
     */
    QUOTE_MESSAGE(2),

    /**
     * 修改昵称气泡
     */
    NICK_NAME(3),

    /**
     * 加载中气泡
     */
    LOADING(4),

    /**
     * 强制引导气泡和loading
     */
    OPTION_AND_LOADING(5),

    /**
     * 功能卡片和水平引导气泡
     */
    FUNCTION_CARD_AND_HORIZONTAL_OPTION(6),
}
