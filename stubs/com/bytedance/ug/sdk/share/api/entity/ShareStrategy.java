// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): how a share is handed to the channel.
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareStrategy {
    NORMAL
}
