// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): hands the SDK the device id.
package com.bytedance.pitaya.api;

public interface PTYDIDCallback {
    String getDid();
}
