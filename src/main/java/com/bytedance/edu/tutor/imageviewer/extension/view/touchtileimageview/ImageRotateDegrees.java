/*
 * Four rotation settings for an image, from none through three quarter turns.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

public enum ImageRotateDegrees {
    ROTATE_NORMAL,
    ROTATE_90,
    ROTATE_180,
    ROTATE_270,
}
