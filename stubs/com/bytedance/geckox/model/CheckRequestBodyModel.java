// Stand-in for the maker's resource update SDK (com.bytedance.geckox.model): what a check for new offline packages asks about.
package com.bytedance.geckox.model;

public class CheckRequestBodyModel {
    /** One channel to check. */
    public static class TargetChannel {
        public final String channel;

        public TargetChannel(String channel) {
            this.channel = channel;
        }
    }
}
