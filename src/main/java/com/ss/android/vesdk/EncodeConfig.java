/*
 * Public fields only: enabled flag, width, height, bitrate, gopSize, scaleX, scaleY.
 */
package com.ss.android.vesdk;

public class EncodeConfig {
    public boolean enabled;
    public int width;
    public int height;
    public int bitrate;
    public int gopSize;

    public float scaleX;
    public float scaleY;

}
