// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): hands the SDK the user id.
package com.bytedance.pitaya.api;

public interface PTYUIDCallback {
    String getUid();
}
