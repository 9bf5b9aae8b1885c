/*
 * Gives access to image bytes as a stream, plus a close call.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import java.io.InputStream;

public interface ImageSource {
    InputStream openStream();

    void close();
}
