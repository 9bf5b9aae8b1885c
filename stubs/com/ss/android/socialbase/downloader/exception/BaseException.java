// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.exception): why a download failed.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
