/*
 * Holds an app's push registration identifiers.
 */
package com.hihonor.push.sdk.credentials;

import android.text.TextUtils;

public class PushCredentials {

    public String packageName;
    public String appId;
    public String regId;
    public String pushToken;


    public boolean isValid() {
        // True only when appId is non-empty and at least one of regId or pushToken is non-empty.
        return (!TextUtils.isEmpty(regId) || !TextUtils.isEmpty(pushToken)) && !TextUtils.isEmpty(appId);
    }

    @Override
    public String toString() {
        return appId + "|" + pushToken + "|" + regId;
    }
}
