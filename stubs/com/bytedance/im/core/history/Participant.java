// Stand-in for the maker's IM SDK conversation member (com.bytedance.im.core.history.Participant): a member's user id.
package com.bytedance.im.core.history;

public class Participant {
    private long uid;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
}
