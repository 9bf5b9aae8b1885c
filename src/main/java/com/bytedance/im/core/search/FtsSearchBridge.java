/*
 * Static entry points that pass each call to the search bridge registered on the IMClient
 * singleton, or fall back to a fixed default when none is registered. With no bridge, log goes to
 * ImLogger, logTiming does nothing, both flags report false, content is null and the maximum count
 * is 10000.
 */
package com.bytedance.im.core.search;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.history.ImMessage;
import com.bytedance.im.core.internal.utils.ImLogger;

public class FtsSearchBridge {

    public static void log(String msg) {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            IMClient.getInstance().bridge.getSearchBridge().log(msg);
        } else {
            ImLogger.log(msg);
        }
    }

    /**
     * Without a bridge, timing is dropped rather than logged through ImLogger.
     */
    public static void logTiming(String msg, long start) {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            IMClient.getInstance().bridge.getSearchBridge().logTiming(msg, start);
        }
    }

    public static boolean isTraceEnabled() {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            return IMClient.getInstance().bridge.getSearchBridge().isTraceEnabled();
        }
        return false;
    }

    public static boolean isVerbose() {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            return IMClient.getInstance().bridge.getSearchBridge().isVerbose();
        }
        return false;
    }

    /**
     * A null result here makes FtsSearchMsgHelper skip the message, so nothing is indexed when no
     * bridge is set.
     */
    public static String getContent(ImMessage message) {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            return IMClient.getInstance().bridge.getSearchBridge().getContent(message);
        }
        return null;
    }

    public static int getMaxCount() {
        if (IMClient.getInstance().bridge.getSearchBridge() != null) {
            return IMClient.getInstance().bridge.getSearchBridge().getMaxCount();
        }
        return 10000;
    }

}
