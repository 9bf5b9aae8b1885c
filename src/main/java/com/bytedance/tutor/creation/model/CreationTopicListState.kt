/*
 * Lists the five paging states that CreationTopicListData keeps in currentState.
 */
package com.bytedance.tutor.creation.model

enum class CreationTopicListState {
    Empty,
    INIT,
    HasMore,
    MoreError,
    NoMore;
}
