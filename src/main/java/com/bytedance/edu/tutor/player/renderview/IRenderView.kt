/*
 * Lets VideoRenderView be named IRenderView; both names denote one type.
 */
package com.bytedance.edu.tutor.player.renderview

import com.bytedance.edu.tutor.player.h.VideoRenderView

typealias IRenderView = VideoRenderView
