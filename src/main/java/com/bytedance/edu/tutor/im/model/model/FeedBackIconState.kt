/*
 * Lists the three icon states a feedback control can show.
 */
package com.bytedance.edu.tutor.im.model.model

enum class FeedBackIconState {

    /**
     * 初始状态
     */
    None,

    /**
     * 已点赞状态
     */
    LIKE,

    /**
     * 已点踩状态
     */
    DISLIKE
}
