// Stand-in for the session-token SDK (com.ss.android.token): one token header, its name and value.
package com.ss.android.token;

public class d {
    public final String a;
    public final String b;

    public d(String name, String value) {
        a = name;
        b = value;
    }
}
