package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

/**
 * Where a thumbnail is placed relative to the full image. NONE is one of the three choices, not a
 * missing value.
 */
public enum ThumbnailRelativePositionType {
    NONE,
    CENTER,
    TOP,
}
