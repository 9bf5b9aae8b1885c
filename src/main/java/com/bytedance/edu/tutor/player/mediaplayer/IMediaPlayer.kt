/*
 * Gives playback's VideoPlayer two more names, IMediaPlayer and IVideoPlayer, for one type.
 */
package com.bytedance.edu.tutor.player.mediaplayer

import com.bytedance.edu.tutor.player.playback.VideoPlayer

typealias IMediaPlayer = VideoPlayer

typealias IVideoPlayer = VideoPlayer
