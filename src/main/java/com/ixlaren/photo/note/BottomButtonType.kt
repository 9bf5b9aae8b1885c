/*
 * Seven constants naming the kinds of bottom button, with no data or behavior attached.
 */
package com.ixlaren.photo.note

enum class BottomButtonType {
    EDIT_RECT,
    MERGE_RECT,
    SUBMIT,
    DELETE_RECT,
    ADD_RECT,
    ADD_DONE,
    MERGE_DONE
}
