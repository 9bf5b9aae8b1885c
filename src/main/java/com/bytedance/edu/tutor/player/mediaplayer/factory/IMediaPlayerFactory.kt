/*
 * Names PlayerFactory as IMediaPlayerFactory and passes its type parameter M straight through.
 */
package com.bytedance.edu.tutor.player.mediaplayer.factory

import com.bytedance.edu.tutor.player.playback.factory.PlayerFactory

typealias IMediaPlayerFactory<M> = PlayerFactory<M>
