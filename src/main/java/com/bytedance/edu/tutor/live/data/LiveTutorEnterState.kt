/*
 * Ways of entering a live tutor session, each paired with an info string. UNKNOWN carries an empty
 * string.
 */
package com.bytedance.edu.tutor.live.data

enum class LiveTutorEnterState(val info: String) {
    /**
     * 刚开始
     */
    BEGIN_LEARN("begin_learn"),
    /**
     * 再次打开
     */
    AGAIN_LEARN("again_learn"),
    /**
     * 继续讲解
     */
    CONTINUE_LEARN("continue_learn"),
    /**
     * 点击重试
     */
    CLICK_RETRY("click_retry"),
    /**
     * 切换风格
     */
    CHANGE_STYLE("change_style"),
    UNKNOWN("")
}
