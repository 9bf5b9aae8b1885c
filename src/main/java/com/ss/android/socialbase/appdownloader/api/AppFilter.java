/*
 * Single-method predicate that decides whether a given AppInfo2 is accepted.
 */
package com.ss.android.socialbase.appdownloader.api;

import com.ss.android.socialbase.appdownloader.AppInfo2;

public interface AppFilter {
    boolean accept(AppInfo2 appInfo);
}
