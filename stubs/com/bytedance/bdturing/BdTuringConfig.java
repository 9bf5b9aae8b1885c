// Stand-in for the captcha SDK (com.bytedance.bdturing): its configuration and the builder the app fills in.
package com.bytedance.bdturing;

import android.app.Activity;
import android.content.Context;

import com.bytedance.bdturing.loginverify.LoginVerifyHandler;
import com.bytedance.bdturing.twiceverify.TwiceVerifyHandler;

import org.json.JSONObject;

public class BdTuringConfig {
    public enum RegionType { REGION_CN }

    public interface EventListener {
        void onEvent(String eventTag, JSONObject eventParams);
    }

    public interface ActivityProvider {
        Activity getActivity();
    }

    public Context context;
    public String appId;
    public String appName;
    public String appVersion;
    public String updateVersionCode;
    public String language;
    public String channel;
    public EventListener eventListener;
    public RegionType regionType;
    public LoginVerifyHandler loginVerifyHandler;
    public TwiceVerifyHandler twiceVerifyHandler;
    public String deviceId;
    public String installId;
    public int challengeCode;
    public ActivityProvider activityProvider;
    public BaseDeviceInfoProvider deviceInfoProvider;

    public BdTuringConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public BdTuringConfig setInstallId(String installId) {
        this.installId = installId;
        return this;
    }

    public BdTuringConfig setChallengeCode(int challengeCode) {
        this.challengeCode = challengeCode;
        return this;
    }

    public static class Builder {
        private final BdTuringConfig config = new BdTuringConfig();

        public Builder appId(String value) { config.appId = value; return this; }

        public Builder appName(String value) { config.appName = value; return this; }

        public Builder appVersion(String value) { config.appVersion = value; return this; }

        public Builder updateVersionCode(String value) { config.updateVersionCode = value; return this; }

        public Builder language(String value) { config.language = value; return this; }

        public Builder channel(String value) { config.channel = value; return this; }

        public Builder eventListener(EventListener value) { config.eventListener = value; return this; }

        public Builder regionType(RegionType value) { config.regionType = value; return this; }

        public Builder loginVerifyHandler(LoginVerifyHandler value) { config.loginVerifyHandler = value; return this; }

        public Builder twiceVerifyHandler(TwiceVerifyHandler value) { config.twiceVerifyHandler = value; return this; }

        public Builder deviceId(String value) { config.deviceId = value; return this; }

        public Builder installId(String value) { config.installId = value; return this; }

        public Builder activityProvider(ActivityProvider value) { config.activityProvider = value; return this; }

        public Builder deviceInfoProvider(BaseDeviceInfoProvider value) { config.deviceInfoProvider = value; return this; }

        public BdTuringConfig build(Context context) {
            config.context = context;
            return config;
        }
    }
}
