/*
 * Gson-mapped whitelist holding user ids and message type codes, read from the white_uids and
 * white_msg_types keys.
 */
package com.bytedance.im.core.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MuteWhiteList {

    @SerializedName("white_uids")
    public List<Long> whiteUids;

    @SerializedName("white_msg_types")
    public List<Integer> whiteMsgTypes;
}
