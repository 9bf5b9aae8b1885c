package com.bytedance.edu.tutor.mediaTool.video.service

import com.bytedance.edu.tutor.player.layer.LayerTag

/**
 * 滑动锁定
 */
interface SlideLockable:LayerTag {
    //是否锁定
    fun isLocked():Boolean
}
