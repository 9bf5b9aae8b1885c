// Stand-in for the Gson optimizer library (com.ss.android.ugc.aweme.gsonopt): it tunes a Gson's adapters; here the Gson is handed back as it is.
package com.ss.android.ugc.aweme.gsonopt;

import com.google.gson.Gson;

public final class GsonOpt {
    private GsonOpt() {
    }

    public static Gson optGson(Gson gson) {
        return gson;
    }
}
