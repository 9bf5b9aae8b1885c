/*
 * Page states with integer codes, ERROR being -1 and the rest counting up from 0.
 */
package com.ixlaren.photo.note

// PickPage状态
enum class PickPageState(val value: Int) {
    ERROR(-1),
    INIT(0),
    TRANSITION(1),
    IDLE(2),
    EDIT_RECT(3),       // 编辑状态
    MERGE_RECT(4);      // 合并状态
}
