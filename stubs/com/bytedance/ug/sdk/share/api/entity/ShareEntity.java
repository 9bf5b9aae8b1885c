// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): what a share dialog shows.
package com.bytedance.ug.sdk.share.api.entity;

public class ShareEntity {
}
