/*
 * Records which WebView kind (system or TT) was loaded, with its core version and md5, and lets
 * static observers hear about it. The setters reset, set and updateFrom change fields under the
 * instance lock but notify nobody. Observers are told only when notifyLoadResultObservers is
 * called, and each one receives this same instance.
 */
package com.bytedance.lynx.webview.bean;

import com.bytedance.lynx.webview.internal.TTWebLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LoadResult2 extends VersionPair {
    public interface LoadResultObserver {
        void onLoadResultChanged(LoadResult2 result);
    }

    /**
     * Shared by all instances. Adding and notifying both lock on LoadResult2.class, so another
     * thread cannot register an observer in the middle of a notification.
     */
    private static ConcurrentLinkedQueue<LoadResultObserver> observers = new ConcurrentLinkedQueue<>();

    public static void addLoadResultObserver(LoadResultObserver observer) {
        synchronized (LoadResult2.class) {
            // Duplicates are rejected by equals, so one observer is called once per notification.
            if (observers.contains(observer)) {
                TTWebLog.warn("addLoadResultObserver a already added observer " + observer);
            } else {
                observers.add(observer);
            }
        }
    }

    public void notifyLoadResultObservers() {
        synchronized (LoadResult2.class) {
            for (LoadResultObserver observer : observers) {
                observer.onLoadResultChanged(this);
            }
        }
    }

    public LoadType mLoadType = LoadType.SYSTEMWEBVIEW;

    public LoadResult2() {
        mLoadType = LoadType.SYSTEMWEBVIEW;
    }

    /**
     * Restores exactly the values isDefaultVersion checks for, so a reset result reads as the
     * default version on system WebView.
     */
    public synchronized void reset() {
        mCoreVersion = "0620010001";
        mCoreMd5 = "";
        mLoadType = LoadType.SYSTEMWEBVIEW;
    }

    public boolean isTtWebView() {
        return mLoadType == LoadType.TTWEBVIEW;
    }

    public boolean isSystemWebView() {
        return mLoadType == LoadType.SYSTEMWEBVIEW;
    }

    public synchronized void updateFrom(LoadInfo loading) {
        // A LoadInfo with the default version and an empty md5 maps to system WebView. Any other
        // pair maps to TT WebView.
        if (loading.isDefaultVersion()) {
            mLoadType = LoadType.SYSTEMWEBVIEW;
        } else {
            mLoadType = LoadType.TTWEBVIEW;
        }
        mCoreVersion =  loading.mCoreVersion;
        mCoreMd5 = loading.mCoreMd5;
    }

    public synchronized void set(String version, String md5, LoadType type) {
        mCoreVersion = version;
        mCoreMd5 = md5;
        mLoadType = type;
    }

    @Override
    public String toString() {
        return "LoadResult{" +
                "mLoadType=" + mLoadType +
                ", mCoreVersion=" + mCoreVersion +
                ", mCoreMd5='" + mCoreMd5 +
                '}';
    }
}
