/*
 * Holds the width and height used to size capture buffers.
 */
package com.ss.android.vesdk.capture;

public abstract class CaptureSize {
    public int width;
    public int height;
}
