// Stand-in for the image upload SDK (com.ss.bduploader): the outcome of one video's upload: the id the server gave it, or the error.
package com.ss.bduploader;

public class BDVideoInfo {
    public String mVideoId;
    public String mCoverUri;
    public String mTosKey;
    public String mErrorMsg;
    public long mErrorCode;
}
