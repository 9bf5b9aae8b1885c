// Stand-in for the maker's device-install SDK (com.bytedance.bdinstall): the HTTP client the app hands to the SDK.
package com.bytedance.bdinstall;

import java.util.Map;

public interface af {
    String a(String url, Map<String, String> headers) throws as;

    String a(String url, byte[] data, Map<String, String> headers) throws as;

    String a(String url, byte[] data, String contentType) throws as;

    byte[] b(String url, byte[] data, Map<String, String> headers) throws as;
}
