// Stand-in for the maker's analytics SDK (com.bytedance.applog): the listener told when the device and install ids are known.
package com.bytedance.applog;

import org.json.JSONObject;

public interface g_2 {
    /** The ids are loaded (did, iid, ssid). */
    void a(String did, String iid, String ssid);

    /** A device registration answered: the old and the new ids. */
    void a(boolean isRemoteIdGet, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid);

    void a(boolean changed, JSONObject config);
}
