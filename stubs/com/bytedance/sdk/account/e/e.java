// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the account client. It keeps the signed-in phone number,
// uid and sign-in flag in this app's preferences and tells its listeners of session events; it
// does no network work.
package com.bytedance.sdk.account.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.account.a.a_2;
import com.bytedance.sdk.account.a.b_2;

import java.util.concurrent.CopyOnWriteArrayList;

public class e implements com.bytedance.sdk.account.a.e {
    private static e instance;
    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<b_2> listeners = new CopyOnWriteArrayList<>();

    private e(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("account_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e(context);
        }
        return instance;
    }

    static e instance() {
        if (instance == null) {
            throw new IllegalStateException("the account client is not set up: call e.a(context) first");
        }
        return instance;
    }

    /** Signs in the owner of this phone number: the uid is the number itself. */
    void signIn(String mobile) {
        prefs.edit().putString("mobile", mobile).putLong("uid", Long.parseLong(mobile)).putBoolean("login", true).apply();
    }

    @Override
    public boolean a() {
        return prefs.getBoolean("login", false);
    }

    @Override
    public void a(boolean login) {
        if (login) {
            prefs.edit().putBoolean("login", true).apply();
        } else {
            prefs.edit().clear().apply();
        }
    }

    @Override
    public long b() {
        return a() ? prefs.getLong("uid", 0L) : 0L;
    }

    @Override
    public String c() {
        return a() ? "sec_" + prefs.getLong("uid", 0L) : "";
    }

    /** The server signed this account out: the session ends and listeners are told why. */
    @Override
    public void c(String message) {
        a(false);
        for (b_2 listener : listeners) {
            listener.a(new a_2(2, 0, message));
        }
    }

    @Override
    public String f() {
        return a() ? prefs.getString("mobile", "") : "";
    }

    @Override
    public void a(b_2 listener) {
        listeners.add(listener);
    }

    /** Allows the "boot" call of the start-up; the stand-in has nothing to prepare. */
    public void a(String scene) {
    }
}
