// Stand-in for the maker's IM SDK conversation core info (com.bytedance.im.core.history.ConversationCoreInfo): the conversation's name.
package com.bytedance.im.core.history;

public class ConversationCoreInfo {
    private String name = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
