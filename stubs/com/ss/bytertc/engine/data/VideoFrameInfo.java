// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the size of a video frame.
package com.ss.bytertc.engine.data;

public class VideoFrameInfo {
    public final int width;
    public final int height;

    public VideoFrameInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
