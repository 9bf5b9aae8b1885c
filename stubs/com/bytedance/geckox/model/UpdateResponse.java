// Stand-in for the maker's resource update SDK (com.bytedance.geckox.model): an update that a check found for one channel.
package com.bytedance.geckox.model;

public class UpdateResponse {
    public final String channel;

    public UpdateResponse(String channel) {
        this.channel = channel;
    }
}
