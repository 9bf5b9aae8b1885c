/*
 * Process-wide holder that fetches an identifier record from an IdSource, persists it through
 * IdStorage and serves it to callers. Availability is decided once, in the constructor. The first
 * call to fetchAsync, isAvailable, getOaid or getIdsWithTimeout submits a single background fetch.
 * That fetch first publishes any stored record into cachedInfo, then replaces it with a freshly
 * built record, which it also saves. Readers take cachedInfo directly, and only getIdsWithTimeout
 * waits, with a time limit, on the pending future when nothing is cached yet.
 */
package com.ss.android.deviceregister.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentifierManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile IdentifierManager instance;

    private final Context appContext;
    private final IdSource source;
    private final IdStorage store;
    private final boolean available;
    /**
     * Ensures the background fetch is submitted at most once for the lifetime of the instance.
     */
    private final AtomicBoolean fetchStarted;

    /**
     * Written by fetch with the stored record and then the fresh one; read by getOaid and
     * getIdsWithTimeout.
     */
    private IdRecord cachedInfo;
    private Future<IdRecord> pendingFetch;

    public static IdentifierManager getInstance(Context context) {
        // Every exit, including the rethrow path, pairs MethodCollector.o with the same number
        // that was given to MethodCollector.i.
        MethodCollector.i(32500);
        if (instance == null) {
            synchronized (IdentifierManager.class) {
                try {
                    if (instance == null) {
                        instance = new IdentifierManager(context);
                    }
                } catch (Throwable t) {
                    MethodCollector.o(32500);
                    throw t;
                }
            }
        }
        IdentifierManager result = instance;
        MethodCollector.o(32500);
        return result;
    }

    /**
     * Fetch vendor identifier information in background threads
     */
    public synchronized void fetchAsync() {
        MethodCollector.i(32687);
        // compareAndSet lets only the first caller submit. pendingFetch is assigned here and later
        // read by getIdsWithTimeout, which calls this method first so the future exists.
        if (fetchStarted.compareAndSet(false, true)) {
            pendingFetch = com.bytedance.common.utility.concurrent.ExecutorProvider.getExecutor().submit(new Callable<IdRecord>() {
                @Override
                public IdRecord call() throws Exception {
                    return fetch();
                }
            });
        }
        MethodCollector.o(32687);
    }

    /**
     * Fetch vendor identifier information
     */
    public IdRecord fetch() {
        MethodCollector.i(32738);
        // Publishing the stored record first lets concurrent readers get an id while the new one
        // is being built.
        IdRecord oldInfo = store.load();
        if (oldInfo != null) {
            cachedInfo = oldInfo;
        }

        // A null result (no source, or no info) leaves both the store and cachedInfo unchanged.
        IdRecord newInfo = buildRecord(appContext, oldInfo);
        if (newInfo != null) {
            store.save(newInfo);
        }

        if (newInfo != null) {
            cachedInfo = newInfo;
        }
        MethodCollector.o(32738);
        return newInfo;
    }

    /**
     * Fetch Vendor Identifier, with a deadline.
     */
    public Map<String, String> getIdsWithTimeout(long timeoutMs) {
        MethodCollector.i(32799);
        // Returns null without starting any fetch when the constructor found no usable source.
        if (!available) {
            MethodCollector.o(32799);
            return null;
        }

        fetchAsync();

        IdRecord identifierRecord = cachedInfo;

        // Waits only when nothing is cached. A timeout or a failed fetch is swallowed and treated
        // as no result.
        if (identifierRecord == null) {
            SystemClock.elapsedRealtime();
            try {
                identifierRecord = pendingFetch.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
            }
        }

        // Re-reads cachedInfo, because the background fetch may have loaded a stored record even
        // if it did not finish in time.
        if (identifierRecord == null) {
            identifierRecord = cachedInfo;
        }

        Map<String, String> ids = identifierRecord != null ? identifierRecord.toMap() : null;
        MethodCollector.o(32799);
        return ids;
    }

    /**
     * Get Oaid identifier on Non-blocking mode
     */
    public String getOaid() {
        // Never blocks: the first call only starts the fetch and returns null until a record is
        // cached.
        MethodCollector.i(32852);
        fetchAsync();
        IdRecord cacheInfo;
        if ((cacheInfo = cachedInfo) != null) {
            MethodCollector.o(32852);
            return cacheInfo.id;
        }
        MethodCollector.o(32852);
        return null;
    }

    /**
     * Whether a vendor identifier source is available
     */
    public boolean isAvailable() {
        MethodCollector.i(32902);
        fetchAsync();
        boolean result = available;
        MethodCollector.o(32902);
        return result;
    }

    private IdentifierManager(Context context) {
        MethodCollector.i(32631);
        this.fetchStarted = new AtomicBoolean(false);
        this.appContext = context.getApplicationContext();
        this.source = IdSourceFactory.create(context);
        // Checked once here, so later changes in the source's availability are not reflected in
        // available.
        this.available = source != null && source.isAvailable(context);
        this.store = new IdStorage(appContext);
        MethodCollector.o(32631);
    }

    private IdRecord buildRecord(Context context, IdRecord oldInfo) {
        MethodCollector.i(32903);
        long requestAt = SystemClock.elapsedRealtime();
        if (source != null) {
            IdSource.IdInfo info = source.getIdInfo(context);
            if (info != null) {
                String uuid = null;
                // requestCount counts fetches across stored records. With no previous record it
                // starts at -1 and is clamped to 1; a stored count of 3 gives 4; a stored count of
                // 0 or below also ends as 1.
                int requestCount = -1;
                if (oldInfo != null) {
                    // The request id is carried over from the previous record and is generated
                    // only when that record has none.
                    uuid = oldInfo.requestId;
                    requestCount = oldInfo.requestCount + 1;
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                }
                requestCount = requestCount > 0 ? requestCount : 1;
                // The duration covers only the getIdInfo call and is measured with the monotonic
                // clock.
                long requestDuration = SystemClock.elapsedRealtime() - requestAt;
                long updateTime = info.updateTime;
                IdRecord record = new IdRecord(info.id, uuid, info.trackLimited, requestDuration, System.currentTimeMillis(), requestCount, updateTime);
                MethodCollector.o(32903);
                return record;
            }
        }
        MethodCollector.o(32903);
        return null;
    }

    static void putJsonSafe(JSONObject json, String key, Object value) {
        MethodCollector.i(32904);
        // Empty keys and null values are skipped, and a JSONException is printed rather than
        // thrown.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MethodCollector.o(32904);
    }

    static <K, V> void putMapSafe(Map<K, V> map, K key, V value) {
        MethodCollector.i(32905);
        if (key != null && value != null) {
            map.put(key, value);
        }
        MethodCollector.o(32905);
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        MethodCollector.i(32906);
        PackageManager pm = context.getPackageManager();
        try {
            // Any failure, including a package that is not installed, reports false.
            if (pm.getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                MethodCollector.o(32906);
                return true;
            }
        } catch (Throwable t) {
        }
        MethodCollector.o(32906);
        return false;
    }

    static long parseLongSafe(String value, long defaultValue) {
        MethodCollector.i(32973);
        try {
            // The default is returned unchanged when parsing fails. A null value also throws
            // NumberFormatException, so it yields the default too.
            defaultValue = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MethodCollector.o(32973);
        return defaultValue;
    }
}
