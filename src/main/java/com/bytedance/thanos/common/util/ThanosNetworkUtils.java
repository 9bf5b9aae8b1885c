/*
 * Reports whether the active network counts as Wi-Fi, preferring the answer of an optional static
 * NetworkTypeProvider and falling back to the platform's own type code. Also defines the
 * NetworkType and CompressType enums, each carrying a fixed integer code.
 */
package com.bytedance.thanos.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class ThanosNetworkUtils {
    private static NetworkTypeProvider typeProvider;

    private static NetworkType networkType = NetworkType.UNKNOWN;

    public static boolean isWifiAvailable(Context context) {
        // Every return path, including the exception path, pairs this entry call with
        // MethodCollector.o using the same id.
        MethodCollector.i(127);
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean result;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // The provider is trusted only when it reports something other than NONE; for
                // example a provider answer of MOBILE returns false even if the platform type code
                // is 1.
                if (typeProvider != null && typeProvider.getNetworkType() != NetworkType.NONE) {
                    boolean wifi = typeProvider.getNetworkType() == NetworkType.WIFI;
                    MethodCollector.o(127);
                    return wifi;
                }

                // Without a usable provider, the result is true only when the platform type code
                // equals 1.
                result = 1 == info.getType();
                MethodCollector.o(127);
                return result;
            }

            result = false;
            MethodCollector.o(127);
            return result;
        } catch (Exception e) {
            MethodCollector.o(127);
            return false;
        }
    }

    public interface NetworkTypeProvider {
        NetworkType getNetworkType();
    }

    public enum NetworkType {
        UNKNOWN(-1),
        NONE(0),
        MOBILE(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        WIFI(4),
        MOBILE_4G(5);
        final int nativeInt;

        NetworkType(int v) {
            nativeInt = v;
        }

        public int getValue() {
            return nativeInt;
        }

        public boolean is2G() {
            // Plain MOBILE is treated as 2G, along with MOBILE_2G.
            return this == MOBILE || this == MOBILE_2G;
        }

        public boolean isWifi() {
            return this == WIFI;
        }

        public boolean isAvailable() {
            // Only UNKNOWN and NONE count as unavailable; every mobile generation and WIFI count
            // as available.
            return this != UNKNOWN && this != NONE;
        }
    }

    public enum CompressType {
        NONE(0),
        GZIP(1),
        DEFLATER(2);

        final int nativeInt;

        CompressType(int v) {
            nativeInt = v;
        }
    }
}
