// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): an authorization request and its builder.
package com.bytedance.sdk.account.platform.a.h;

import android.os.Bundle;

import java.util.Set;

public class a_2 {
    public Set<String> scopes;
    public Set<String> optionalScopes;
    public String state;
    public String callerActivity;
    public Bundle extras;
    public int type;

    public a_2 a(Set<String> scopes) {
        this.scopes = scopes;
        return this;
    }

    public a_2 b(Set<String> optionalScopes) {
        this.optionalScopes = optionalScopes;
        return this;
    }

    public a_2 a(String state) {
        this.state = state;
        return this;
    }

    public a_2 b(String callerActivity) {
        this.callerActivity = callerActivity;
        return this;
    }

    public a_2 a(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public a_2 a(int type) {
        this.type = type;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
