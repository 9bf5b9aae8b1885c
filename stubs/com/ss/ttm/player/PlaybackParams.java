// Stand-in for the video engine's media player (com.ss.ttm.player): playback parameters, here the speed.
package com.ss.ttm.player;

public class PlaybackParams {
    private float speed = 1.0f;

    public PlaybackParams setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }
}
