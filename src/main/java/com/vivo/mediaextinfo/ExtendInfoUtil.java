/*
 * Public entry points for the package. writeExtendInfo picks the uuid-box writer or the plain
 * writer and returns how many bytes were appended. The read methods open the file read-only,
 * decode through ExtendInfoCodec, and close the file on every path. Exceptions during reading are
 * logged and replaced by an empty map, so readExtendInfos returns a map rather than null or an
 * exception.
 */
package com.vivo.mediaextinfo;

import com.SystemApiHooks;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.HashMap;
import java.util.Map;

public class ExtendInfoUtil {
    private static final String TAG = "_V_MediaExtendInfoUtil";
    /**
     * Both writers put keyVersion with currentVersion into the caller's map before encoding, so
     * every written JSON block carries it.
     */
    protected static String keyVersion = "version";
    protected static int currentVersion = 2014;
    protected static int previousVersion = 2010;

    /**
     * The map passed in is modified, because the version key is added to it. A value of the wrong
     * type under a trailer key throws ClassCastException.
     */
    public static int writeExtendInfo(String filePath, Map<String, Object> extendInfos, boolean uuidIsel) throws ClassCastException {
        MethodCollector.i(12134);
        if (uuidIsel) {
            int writeExtendInfo = UuidExtendInfoWriter.writeExtendInfo(filePath, extendInfos);
            MethodCollector.o(12134);
            return writeExtendInfo;
        }
        int writeExtendInfo = ExtendInfoWriter.writeExtendInfo(filePath, extendInfos);
        MethodCollector.o(12134);
        return writeExtendInfo;
    }

    public static Map<String, Object> readExtendInfos(String path) {
        MethodCollector.i(12156);
        Map<String, Object> VVExtendInfoMap = new HashMap<>();
        RandomAccessSource randomAccessSource = null;
        try {
            // If the path does not exist, the source has no file behind it. The next call then
            // throws NullPointerException, which the catch below logs, and the result is an empty
            // map.
            randomAccessSource = new FileRandomAccessSource(path, "r");
            VVExtendInfoMap = ExtendInfoCodec.readExtendInfos(randomAccessSource);
            if (randomAccessSource != null) {
                try {
                    randomAccessSource.close();
                } catch (Exception e) {
                    SystemApiHooks.logError(TAG, "getExtendInfos Error2=" + e);
                }
            }
            MethodCollector.o(12156);
        } catch (Exception e2) {
            SystemApiHooks.logError(TAG, "getExtendInfos Error=" + e2);
            if (randomAccessSource != null) {
                try {
                    randomAccessSource.close();
                } catch (Exception e3) {
                    SystemApiHooks.logError(TAG, "getExtendInfos Error2=" + e3);
                }
            }
            MethodCollector.o(12156);
        } catch (Throwable th) {
            if (randomAccessSource != null) {
                try {
                    randomAccessSource.close();
                } catch (Exception e4) {
                    SystemApiHooks.logError(TAG, "getExtendInfos Error2=" + e4);
                }
            }
            MethodCollector.o(12156);
            throw th;
        }
        return VVExtendInfoMap;
    }

    public static Object readExtendInfo(String path, String key) {
        MethodCollector.i(12277);
        Map<String, Object> extendInfos = readExtendInfos(path);
        // readExtendInfos does not return null, so in practice the empty case is what this branch
        // catches. A key that is absent also yields null.
        if (extendInfos == null) {
            MethodCollector.o(12277);
            return null;
        } else if (extendInfos.isEmpty()) {
            MethodCollector.o(12277);
            return null;
        } else {
            Object valueOf = extendInfos.get(key);
            MethodCollector.o(12277);
            return valueOf;
        }
    }
}
