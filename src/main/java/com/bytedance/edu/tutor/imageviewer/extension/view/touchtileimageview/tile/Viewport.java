package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

/**
 * The visible rect in image coordinates, snapped to the tile grid, and the sample scale it is
 * decoded at. Immutable, so decoder threads read a consistent one.
 */
class Viewport {
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int scale;

    Viewport(int left, int top, int right, int bottom, int scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }
}
