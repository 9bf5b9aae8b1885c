// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.d): hears each step of a download.
package com.ss.android.socialbase.downloader.d;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface aa {
    /** Prepared. */
    void a_(DownloadInfo info);

    /** Started. */
    void d(DownloadInfo info);

    /** Bytes came in. */
    void f(DownloadInfo info);

    /** Paused. */
    void e(DownloadInfo info);

    /** Done. */
    void a(DownloadInfo info);

    /** Failed once, tried again. */
    void b(DownloadInfo info, BaseException e);

    /** Failed for good. */
    void a(DownloadInfo info, BaseException e);

    /** Will be tried again after a delay. */
    void c(DownloadInfo info, BaseException e);

    /** Canceled. */
    void b(DownloadInfo info);

    /** Started for the first time. */
    void g(DownloadInfo info);

    /** Done for the first time. */
    void h(DownloadInfo info);
}
