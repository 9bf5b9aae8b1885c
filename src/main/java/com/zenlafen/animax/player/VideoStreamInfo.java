/*
 * Describes one video track: its MediaFormat, size, rotation and frame rate, with trackIndex
 * staying -1 until a track is set.
 */
package com.zenlafen.animax.player;

import android.media.MediaFormat;

public class VideoStreamInfo {

    public MediaFormat format;
    public int trackIndex = -1;

    public int width;
    public int height;
    public int rotation;

    public float frameRate;

}
