/*
 * A mutable holder for one frame's size, orientation, format, flags and timestamp.
 */
package com.bytedance.effect.model;

public class FrameInfo {
    public int width;
    public int height;
    public int rotation;
    public int format;
    public int flags;
    public long timestamp;

    public FrameInfo() {
    }

    /**
     * The arguments shift by one field: angle is stored in rotation, and the argument named
     * rotation goes to format.
     */
    public FrameInfo(int width, int height, int angle, int rotation, int flags, long timestamp) {
        this.width = width;
        this.height = height;
        this.rotation = angle;
        this.format = rotation;
        this.flags = flags;
        this.timestamp = timestamp;
    }
}
