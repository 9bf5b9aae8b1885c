// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.service): finds the downloader's inner services; the stand-in's downloader needs none.
package com.ss.android.socialbase.downloader.service;

public class DownloadServiceLoader {
}
