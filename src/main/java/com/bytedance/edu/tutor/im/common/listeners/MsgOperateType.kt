/*
 * Lists the kinds of message list operations and says which of them should scroll the list to the
 * bottom.
 */
package com.bytedance.edu.tutor.im.common.listeners

enum class MsgOperateType {
    ADD_MSG,
    SEND_MSG,
    GET_MSG,
    DELETE_MSG,
    QUERY_MSG,
    JUMP_TO_HISTORY_MSG,
    LOAD_NEWER,
    LOAD_OLDER,
    UPDATE_MSG,
    CLEAR_MSG,
    RECALL_MSG;

    /**
     * True only for ADD_MSG, SEND_MSG, GET_MSG and QUERY_MSG; every other operation keeps the
     * scroll position.
     */
    val needScrollBottom
        get() = when (this) {
            ADD_MSG -> true
            SEND_MSG -> true
            GET_MSG -> true
            QUERY_MSG -> true
            else -> false
        }
}
