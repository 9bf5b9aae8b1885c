/*
 * Names the two WebView kinds, each carrying the display string that getName returns.
 */
package com.bytedance.lynx.webview.bean;

public enum LoadType {
    SYSTEMWEBVIEW("SystemWebView"),
    TTWEBVIEW("TTWebView");
    private String mTypeName;

    LoadType(String typeName) {
        mTypeName = typeName;
    }

    public String getName() {
        return mTypeName;
    }

    /**
     * Reverses getName with exact, case-sensitive matching. An unknown name throws
     * RuntimeException, and a null one throws NullPointerException.
     */
    public static LoadType getLoadTypeByValue(String typeName) {
        if (typeName.equals(SYSTEMWEBVIEW.getName())) {
            return SYSTEMWEBVIEW;
        } else if (typeName.equals(TTWEBVIEW.getName())) {
            return TTWEBVIEW;
        } else {
            throw new RuntimeException("Incorrect load type " + typeName);
        }
    }


}
