// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.panel.model): a panel registered with the SDK.
package com.bytedance.ug.sdk.share.api.panel.model;

public interface SharePanel {
}
