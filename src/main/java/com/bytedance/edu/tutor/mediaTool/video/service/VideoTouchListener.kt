/*
 * Touch hook for a tagged layer that takes a MotionEvent and returns a Boolean.
 */
package com.bytedance.edu.tutor.mediaTool.video.service

import android.view.MotionEvent
import com.bytedance.edu.tutor.player.layer.LayerTag

interface VideoTouchListener: LayerTag {
    //处理触摸事件
    fun onTouchEvent(event: MotionEvent):Boolean
}
