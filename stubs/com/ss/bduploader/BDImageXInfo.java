// Stand-in for the image upload SDK (com.ss.bduploader): the outcome of one image's upload: the key the server gave it, or the error.
package com.ss.bduploader;

import org.json.JSONObject;

public class BDImageXInfo {
    public String mImageTosKey;
    public long mErrorCode;
    public String mErrorMsg;
    public JSONObject mMetaInfo;

    @Override
    public String toString() {
        return "BDImageXInfo{key=" + mImageTosKey + ", errorCode=" + mErrorCode + ", errorMsg=" + mErrorMsg + "}";
    }
}
