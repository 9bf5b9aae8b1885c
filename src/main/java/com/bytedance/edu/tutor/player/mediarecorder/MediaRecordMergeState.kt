package com.bytedance.edu.tutor.player.mediarecorder

/**
 * ON_FINISH and ON_FAIL are the outcomes of a merge; ON_REST is the reset state.
 */
enum class MediaRecordMergeState {
    ON_START,                  //merge准备中
    ON_EXTRACTING,              //分解中
    ON_MUXING,                  //合并中
    ON_FINISH,                  //合并成功
    ON_REST,                    //合并重置状态
    ON_FAIL,                    //合并失败
}
