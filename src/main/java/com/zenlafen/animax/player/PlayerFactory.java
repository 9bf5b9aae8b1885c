/*
 * Picks a player implementation from config.playerType: CUSTOM yields a TTVideoEnginePlayer, and
 * every other value, including DEFAULT, yields a VideoPlayerImpl, with the same handle and config
 * passed to either.
 */
package com.zenlafen.animax.player;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Factory class for video players.
 */
public class PlayerFactory {

    /**
     * config must be non-null, and switching on a null playerType throws NullPointerException, so
     * callers should keep the DEFAULT initial value rather than clearing it.
     */
    public static IVideoPlayer create(long handle, PlayerConfig config) {
        MethodCollector.i(36916);
        switch (config.playerType) {
            case CUSTOM: {
                TTVideoEnginePlayer player = new TTVideoEnginePlayer(handle, config);
                MethodCollector.o(36916);
                return player;
            }
            default: {
                VideoPlayerImpl player = new VideoPlayerImpl(handle, config);
                MethodCollector.o(36916);
                return player;
            }
        }
    }
}
