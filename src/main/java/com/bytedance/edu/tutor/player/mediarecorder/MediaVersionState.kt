/*
 * Tracks how far a local media version has got: invalid, draft, initialised, merged or uploaded.
 */
package com.bytedance.edu.tutor.player.mediarecorder

enum class MediaVersionState {
    INVALID,                   //不可用状态
    DRAFT,                      //本地缓存
    VERSION_INIT,               //本地初始化流程
    VERSION_MERGED,             //本地merge流程完成
    VERSION_UPLOADED            //本地上传服务成功
    ;
}
