/*
 * Carries the settings PlayerFactory reads when choosing a player: a type that starts as DEFAULT,
 * a long handle, and a fixed context.
 */
package com.zenlafen.animax.player;

import com.zenlafen.animax.core.AnimaXContext;

/**
 * Config passed to the player factory.
 */
public class PlayerConfig {

    public VideoPlayerType playerType = VideoPlayerType.DEFAULT;

    public long handle;

    public final AnimaXContext context;

    public PlayerConfig(AnimaXContext context) {
        this.context = context;
    }

}
