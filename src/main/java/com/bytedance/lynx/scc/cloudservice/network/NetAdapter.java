/*
 * Contract for sending a UrlRequest and returning its NetResponse.
 */
package com.bytedance.lynx.scc.cloudservice.network;

public interface NetAdapter {
  NetResponse request(UrlRequest request, boolean isRelative);
}
