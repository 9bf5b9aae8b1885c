package com.bytedance.edu.tutor.mediaTool.video.service

import com.bytedance.edu.tutor.player.layer.LayerTag

/**
 * Marks the layer that shows and drives the playback progress, so the video layout can find it
 * among its layers.
 */
interface VideoPlayerService : LayerTag
