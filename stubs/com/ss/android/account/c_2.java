// Stand-in for the sign-in SDK (com.ss.android.account): a signed-in user's profile; w: name, v: avatar URL.
package com.ss.android.account;

public class c_2 {
    public String w;
    public String v;
}
