// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): what kind of content a share carries.
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareContentType {
    H5, TEXT, IMAGE, VIDEO, FILE
}
