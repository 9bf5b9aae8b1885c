// Stand-in for the sign-in SDK (com.ss.android.account.a): the captcha adapter the SDK asks to answer a challenge.
package com.ss.android.account.a;

import android.content.Context;

import com.ss.android.account.turing.TuringVerifier;

public abstract class b_2 {
    public abstract boolean init(Context context);

    public abstract void verifyChallenge(int challengeCode, String eventParamJsonStr, TuringVerifier.Callback callback);
}
