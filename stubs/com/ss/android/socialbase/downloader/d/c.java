// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.d): a download listener that hears nothing until a step is overridden.
package com.ss.android.socialbase.downloader.d;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class c implements aa {
    @Override public void a_(DownloadInfo info) { }
    @Override public void d(DownloadInfo info) { }
    @Override public void f(DownloadInfo info) { }
    @Override public void e(DownloadInfo info) { }
    @Override public void a(DownloadInfo info) { }
    @Override public void b(DownloadInfo info, BaseException e) { }
    @Override public void a(DownloadInfo info, BaseException e) { }
    @Override public void c(DownloadInfo info, BaseException e) { }
    @Override public void b(DownloadInfo info) { }
    @Override public void g(DownloadInfo info) { }
    @Override public void h(DownloadInfo info) { }
    /** Interrupted; the SDK does not call it here. */
    public void c(DownloadInfo info) { }
}
