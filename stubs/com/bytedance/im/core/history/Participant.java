// Stand-in for the maker's IM SDK conversation member (com.bytedance.im.core.history.Participant): a member's user id and alias.
package com.bytedance.im.core.history;

public class Participant {
    private long uid;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }

    /** The name the member goes by in this conversation, null when none is set. */
    private String alias;

    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
}
