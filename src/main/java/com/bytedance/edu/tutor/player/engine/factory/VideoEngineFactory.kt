/*
 * Names PlayerFactory and DefaultPlayerFactory as VideoEngineFactory and
 * DefaultVideoEngineFactory; the first alias keeps PlayerFactory's type parameter M.
 */
package com.bytedance.edu.tutor.player.engine.factory

import com.bytedance.edu.tutor.player.playback.factory.DefaultPlayerFactory
import com.bytedance.edu.tutor.player.playback.factory.PlayerFactory

typealias VideoEngineFactory<M> = PlayerFactory<M>

typealias DefaultVideoEngineFactory = DefaultPlayerFactory
