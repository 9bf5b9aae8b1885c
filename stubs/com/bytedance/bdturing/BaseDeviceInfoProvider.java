// Stand-in for the captcha SDK (com.bytedance.bdturing): where it reads the device's ids.
package com.bytedance.bdturing;

public abstract class BaseDeviceInfoProvider {
    public abstract String getIid();

    public abstract String getDid();

    public abstract String getOpenUdid();
}
