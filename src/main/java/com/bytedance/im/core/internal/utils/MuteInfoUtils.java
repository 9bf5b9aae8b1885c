/*
 * Parses the JSON stored under one ext key of a conversation into a mute config and returns that
 * config's white list, falling back to a freshly built config when the conversation, its ext or
 * the stored value is missing.
 */
package com.bytedance.im.core.internal.utils;

import android.text.TextUtils;

import com.bytedance.im.core.history.Conversation;
import com.bytedance.im.core.history.MuteConfig;
import com.bytedance.im.core.history.MuteWhiteList;

import java.util.Map;

public class MuteInfoUtils {
    /**
     * Reads the partial mute config from the conversation's ext and returns its white list.
     */
    public static MuteWhiteList getWeakMuteInfo2(Conversation conversation) {
        // Fallback result for a null conversation, a null ext, an empty value or a parse failure.
        MuteConfig weakMuteInfo = new MuteConfig();
        if (conversation != null) {
            Map<String, String> ext = conversation.getExt();
            if (ext != null) {
                String pushPartConfig = ext.get("s:push_part_disable_config");
                if (!TextUtils.isEmpty(pushPartConfig)) {
                    try {
                        weakMuteInfo = FieldsToString.serializer.fromJson(pushPartConfig, MuteConfig.class);
                    } catch (Exception e) {
                        ImLogger.error("getWeakMuteInfo() failed e:" + e);
                    }
                }
                ImLogger.error("getWeakMuteInfo() failed weakMuteInfo:" + weakMuteInfo);
            }
        }
        return weakMuteInfo.muteWl;

    }
}
