/*
 * Dialog states, each with its own value code, plus a mapping from outside state numbers into
 * them.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

enum class PhotoTransDialogState(@JvmField val value: Int) {
    DIALOG_OTHER_STATE(0),
    DIALOG_EXPANDED_STATE(1),
    DIALOG_HALF_EXPANDED_STATE(2),
    DIALOG_COLLAPSED_STATE(3);

    companion object {
        // Maps a bottom sheet state value to the dialog state
        fun fromValue(value: Int): PhotoTransDialogState {
            // Input codes are separate from the value field: fromValue(3) gives
            // DIALOG_EXPANDED_STATE, whose value is 1, and unlisted inputs such as 5 give
            // DIALOG_OTHER_STATE.
            return when(value) {
                3 -> DIALOG_EXPANDED_STATE
                4 -> DIALOG_COLLAPSED_STATE
                6 -> DIALOG_HALF_EXPANDED_STATE
                else -> DIALOG_OTHER_STATE
            }
        }
    }
}
