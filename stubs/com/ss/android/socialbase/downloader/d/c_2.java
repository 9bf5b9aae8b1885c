// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.d): the download listener of c under the second name its callers use.
package com.ss.android.socialbase.downloader.d;

public abstract class c_2 extends c {
}
