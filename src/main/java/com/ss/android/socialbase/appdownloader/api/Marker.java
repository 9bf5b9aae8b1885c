/*
 * Empty interface with no members and no methods to implement.
 */
package com.ss.android.socialbase.appdownloader.api;

public interface Marker {
}
