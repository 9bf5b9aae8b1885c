// Stand-in for the camera SDK (com.ss.android.vesdk): a picture or preview size in pixels.
package com.ss.android.vesdk;

public class VESize {
    public int width;
    public int height;

    public VESize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
