// Stand-in for the sign-in SDK (com.ss.android.account.c): the app-side initializer the SDK runs on set-up.
package com.ss.android.account.c;

import android.content.Context;

public interface a_2 {
    boolean a(Context context);
}
