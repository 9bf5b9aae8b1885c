// Stand-in for the maker's IM SDK conversation settings (com.bytedance.im.core.history): the setting extras a conversation carries.
package com.bytedance.im.core.history;

import java.util.HashMap;
import java.util.Map;

public class ConversationSettingInfo {
    private Map<String, String> ext = new HashMap<>();

    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }
}
