// Stand-in for the maker's upload SDK (com.ss.bduploader): the result of one image upload.
package com.ss.bduploader;

public class BDImageXInfo {
    public String mImageTosKey;
    public long mErrorCode;
    public String mErrorMsg;
    public String mMetaInfo;
}
