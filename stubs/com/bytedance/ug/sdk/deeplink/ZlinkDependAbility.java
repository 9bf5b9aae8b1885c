// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): the set-up the app builds for it.
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlinkDependAbility {
    public boolean debug;
    public Application application;
    public boolean forbiddenCheckClipBoard;
    public boolean autoCheck;
    public IZlinkDepend zlinkDepend;
    public List<String> forbiddenActivityList = Collections.emptyList();
    public final Map<Class<?>, Object> services = new HashMap<>();
    public boolean launchLogForAppLink;
    public String launchLogActivity;
    public CallBackForAppLink callBackForAppLink;
    public boolean huaWeiReferrer;

    public static class Builder {
        private final ZlinkDependAbility ability = new ZlinkDependAbility();

        public Builder withDebug(boolean value) { ability.debug = value; return this; }

        public Builder withApplication(Application value) { ability.application = value; return this; }

        public Builder withForbiddenCheckClipBoard(boolean value) { ability.forbiddenCheckClipBoard = value; return this; }

        public Builder withAutoCheck(boolean value) { ability.autoCheck = value; return this; }

        public Builder withZlinkDepend(IZlinkDepend value) { ability.zlinkDepend = value; return this; }

        public Builder withForbiddenActivityList(List<String> value) { ability.forbiddenActivityList = value; return this; }

        public <T> Builder withService(Class<T> type, T impl) { ability.services.put(type, impl); return this; }

        public Builder withLaunchLogForAppLink(boolean enabled, String activityName) {
            ability.launchLogForAppLink = enabled;
            ability.launchLogActivity = activityName;
            return this;
        }

        public Builder withCallBackForAppLink(CallBackForAppLink value) { ability.callBackForAppLink = value; return this; }

        public Builder withHuaWeiReferrer(boolean value) { ability.huaWeiReferrer = value; return this; }

        public ZlinkDependAbility build() {
            return ability;
        }
    }
}
