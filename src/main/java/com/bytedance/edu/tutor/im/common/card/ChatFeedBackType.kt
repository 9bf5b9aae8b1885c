/*
 * Maps each chat feedback action to a fixed integer code. The _MSG entries (7–13) repeat the
 * earlier actions (0–6) for single messages.
 */
package com.bytedance.edu.tutor.im.common.card

enum class ChatFeedBackType(val value:Int) {
    CANCEL_LIKE(0),
    CANCEL_DISLIKE(1),
    LIKE(2),
    DISLIKE(3),
    DISLIKE_DIALOG(4),
    REPORT_BUG(5),
    REPORT_BUG_DIALOG(6),
    //消息点踩功能
    REPORT_BUG_MSG(7),
    REPORT_BUG_DIALOG_MSG(8),
    CANCEL_LIKE_MSG(9),
    CANCEL_DISLIKE_MSG(10),
    LIKE_MSG(11),
    DISLIKE_MSG(12),
    DISLIKE_DIALOG_MSG(13)
}
