/*
 * Enumerates chat feedback actions, each carrying a fixed integer code in value that runs from 0
 * to 13 without gaps.
 */
package com.bytedance.edu.tutor.im.model.model

/**
 * The value codes match the declaration order, so inserting an entry mid-list would shift ordinals
 * but not these codes.
 */
enum class ChatFeedBackType(val value: Int) {
    /**
     * 取消点赞
     */
    CANCEL_LIKE(0),

    /**
     * 取消踩
     */
    CANCEL_DISLIKE(1),

    /**
     * 点赞
     */
    LIKE(2),

    /**
     * 踩
     */
    DISLIKE(3),

    /**
     * 举报点踩面板内容
     */
    DISLIKE_DIALOG(4),

    /**
     * 举报bug
     */
    REPORT_BUG(5),

    /**
     * 举报bug面板内容
     */
    REPORT_BUG_DIALOG(6),

    /**
     *  消息存在问题
     */
    REPORT_BUG_MSG(7),

    /**
     *  消息存在问题-面板
     */
    REPORT_BUG_DIALOG_MSG(8),

    /**
     * 消息取消点赞
     */
    CANCEL_LIKE_MSG(9),

    /**
     * 消息取消点踩
     */
    CANCEL_DISLIKE_MSG(10),

    /**
     * 消息点赞
     */
    LIKE_MSG(11),

    /**
     * 消息点踩
     */
    DISLIKE_MSG(12),

    /**
     * 消息举报点踩面板内容
     */
    DISLIKE_DIALOG_MSG(13)
}
