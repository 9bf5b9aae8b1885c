/*
 * Holds an image's path, MIME type and integer size as public mutable fields.
 */
package com.bytedance.ug.sdk.share.image.model;

public class ShareImageInfo {
    public String mimeType;
    public String path;
    public int size;
}
