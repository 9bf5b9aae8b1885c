/*
 * Enumerates tab card kinds, each with a fixed integer value from 1 to 6 that follows declaration
 * order.
 */
package com.jalmeria.study.config

enum class TabCardOrder(val value: Int) {
    /**
     * 顶部大banner
     */
    TAB_TOP_BANNER(1),

    TAB_DIAMOND_POSITION(2),

    /**
     * 工具箱
     */
    TAB_TOOL_BOX(3),

    /**
     * Banner
     */
    TAB_BANNER(4),

    /**
     * 宝箱
     */
    TAB_TREASURE_BOX(5),

    /**
     * 模考错题本
     */
    TAB_MOCK_WRONG_QUESTION(6);
}
