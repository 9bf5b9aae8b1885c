/*
 * Holds the immutable reply to an entry-info upload: Gson maps the JSON code and message into two
 * final fields, which the constructor also sets.
 */
package com.bytedance.thanos.hunter.bean;

import com.google.gson.annotations.SerializedName;

public class UploadEntryInfosResponse {
    public static final class ErrorCode {
    }

    @SerializedName("code")
    final public int code;
    @SerializedName("message")
    final public String message;

    public UploadEntryInfosResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
