/*
 * Holds the version and md5 pair for a core being loaded, a stage flag (USING or READY) and the
 * host ABI. Cloning gives a shallow field copy through Object.clone.
 */
package com.bytedance.lynx.webview.bean;

public class LoadInfo extends VersionPair implements Cloneable{
    public enum Type{
        USING,
        READY,
    }
    public Type mType = Type.READY;
    public String mHostAbi = "32";
    public LoadInfo(String version, String md5, String abi) {
        super(version, md5);
        mHostAbi = abi;
    }

    @Override
    public String toString() {
        return "LoadInfo{" +
                "mType=" + mType +
                ", mHostAbi='" + mHostAbi + '\'' +
                "}" + super.toString();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
