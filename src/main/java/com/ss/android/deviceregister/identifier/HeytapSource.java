/*
 * Supplies an identifier by binding to an external open-id service package, and can defer to
 * another IdSource first. When a delegate is present and reports itself available, both the
 * availability check and the fetch go to it. Otherwise availability depends on the service package
 * being installed with a version code of at least 1. A fetch binds to the service's
 * IdentifyService component through BlockingServiceCall, passes this app's package name and the
 * hex SHA-1 of its first signing certificate, and wraps the returned string in an IdInfo.
 */
package com.ss.android.deviceregister.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.deviceregister.util.CachedValue;

import java.security.MessageDigest;

final class HeytapSource implements IdSource {

    private final IdSource delegate;
    /**
     * Holds the package version check. compute reads the Context from args[0], so get must be
     * called with one, as isAvailable does. A missing package makes getPackageInfo throw, and the
     * catch turns that into false.
     */
    private CachedValue<Boolean> versionCheck = new CachedValue<Boolean>() {
        @Override
        protected Boolean compute(Object... args) {
            try {
                PackageInfo packageInfo = ((Context) args[0]).getPackageManager().getPackageInfo("com.heytap.openid", 0);
                if (packageInfo == null) {
                    return false;
                }

                // getLongVersionCode exists only from API 28 (P); older releases have only the int
                // versionCode field.
                long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? packageInfo.getLongVersionCode()
                        : packageInfo.versionCode;
                return versionCode >= 1;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    HeytapSource(IdSource delegate) {
        this.delegate = delegate;
    }

    HeytapSource() {
        this(null);
    }

    @Override
    public boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        } else if (delegate != null && delegate.isAvailable(context)) {
            return delegate.isAvailable(context);
        }
        return versionCheck.get(context);
    }

    /**
     * Fetch the OUID from the Heytap open id service
     */
    @Override
    public IdInfo getIdInfo(final Context context) {
        // Falls through to the service binding when there is no delegate or the delegate is
        // unavailable.
        if (delegate != null && delegate.isAvailable(context)) {
            return delegate.getIdInfo(context);
        }

        String ouid = null;
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid",
                "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        // execute runs the call on the calling thread's behalf and returns its result. asInterface
        // turns the binder into the service interface and call performs the request, so ouid stays
        // null if the binding or the call yields nothing.
        ouid = new BlockingServiceCall<com.heytap.a.a_2, String>(context, intent, new BlockingServiceCall.Callback<com.heytap.a.a_2, String>() {
            @Override
            public com.heytap.a.a_2 asInterface(IBinder service) {
                return com.heytap.a.a_2.a_3.a(service);
            }

            @Override
            public String call(com.heytap.a.a_2 binder) throws Exception {
                if (binder == null) {
                    return null;
                }
                String sha1 = getSignatureSha1(context);
                // Without a signature hash no request is sent, and the result stays null.
                if (!TextUtils.isEmpty(sha1)) {
                    return binder.a(context.getPackageName(), sha1, "OUID");
                }
                return null;
            }
        }).execute();

        // An IdInfo is returned even when ouid is null, so callers get a non-null info whose id is
        // null.
        IdInfo info = new IdInfo();
        info.id = ouid;
        return info;
    }

    /**
     * Retrieve the SHA-1 of the app signature as hex
     */
    public String getSignatureSha1(Context context) {
        Signature[] sigs = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info != null) {
                sigs = info.signatures;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first signature is hashed; with no signatures there is no hash to return.
        if (sigs == null || sigs.length <= 0) {
            return null;
        }

        byte[] cert = sigs[0].toByteArray();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte b : digestBytes) {
                    // Adding 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                    // pair. For example, byte -1 gives 0x1ff and then "ff", and byte 0x0a gives
                    // 0x10a and then "0a".
                    hexString.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
                }
                return hexString.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
