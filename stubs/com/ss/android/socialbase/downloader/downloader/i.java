// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.downloader): the downloader's set-up, with the HTTP service it is to use.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.melveren.b_2;

public class i {
    public final Context context;
    public b_2 httpService;

    public i(Context context) {
        this.context = context.getApplicationContext();
    }

    public i a(b_2 service) {
        httpService = service;
        return this;
    }
}
