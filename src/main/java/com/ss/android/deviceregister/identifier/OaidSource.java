/*
 * Reads an identifier from a system content provider, gated by a system property. Availability is
 * the cached result of checking whether persist.sys.identifierid.supported equals "1". getIdInfo
 * queries the provider's OAID path and wraps the first row's value column in an IdInfo.
 */
package com.ss.android.deviceregister.identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.ss.android.deviceregister.util.CachedValue;

final class OaidSource implements IdSource {

    /**
     * Static and shared by every instance. An unset or unreadable property falls back to "0",
     * which reports unsupported.
     */
    private static final CachedValue<Boolean> supported = new CachedValue<Boolean>() {
        @Override
        protected Boolean compute(Object... args) {
            return "1".equals(getProperty("persist.sys.identifierid.supported", "0"));
        }
    };

    static boolean isSupported() {
        return supported.get();
    }

    @Override
    public boolean isAvailable(Context context) {
        return isSupported();
    }

    @Override
    public IdInfo getIdInfo(Context context) {
        IdInfo info = new IdInfo();
        // Only the type 0 path is queried, and it needs no package name, so null is passed.
        info.id = queryIdentifier(context, 0, null);
        return info;
    }

    /**
     * Wrap system property get
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is not part of the public SDK, so any Throwable, including a
            // missing class or method, falls back to defaultValue.
            value = SystemProperties.get(key, defaultValue);
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * Query Vivo identifier (0: OAID, 1: VAID, 2: AAID)
     */
    private static String queryIdentifier(Context context, int requestType, String packageName) {
        Uri uri = null;
        // A requestType outside 0 to 2 leaves uri null, and the method returns null without
        // querying.
        switch (requestType) {
            case 0:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                break;
            case 1:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + packageName);
                break;
            case 2:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + packageName);
                break;
        }

        String identifier = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Only the first row is read. A null or empty cursor yields null, and any error
                // while reading the column is caught and also leaves identifier null.
                if (cursor != null && cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("value");
                    identifier = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor both on success and after a failed read.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return identifier;
    }
}
