// Stand-in for the sign-in SDK (com.ss.android.account.turing): the captcha adapter base the app extends.
package com.ss.android.account.turing;

public abstract class BdTuringAdapter extends com.ss.android.account.a.b_2 {
}
