/*
 * Implements the e_2 network interface on top of a Retrofit-style INetworkApi. Each public a(...)
 * overload builds a call with executeGet, executePost or executeMultiPart, and then hands it to
 * parseResponse. The request helpers split the URL into a base and a path, get a service for that
 * base from RetrofitUtils.a, and turn NameValuePair headers into client b_2 headers. parseResponse
 * runs the call and wraps the URL, status, headers, body and request details in a
 * CameraConfirmEnterEvent. Each step returns null when it has nothing to work with, and that null
 * passes through to the caller.
 */
package com.ss.android.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.o;
import com.bytedance.frameworks.baselib.network.http.util.q;
import com.bytedance.frameworks.baselib.network.http.f_2;
import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.mime.g;
import com.bytedance.retrofit2.mime.i;
import com.bytedance.retrofit2.mime.j;
import com.bytedance.sdk.account.e_2;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.CameraConfirmEnterEvent;
import com.ss.android.CameraEnterEvent;
import com.ss.android.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetworkAdapter implements e_2 {

    /**
     * Returns null for a null call or a null executed response. If response.a is null, the result
     * still gets built, with url "" and status -1. requestInfo is only set when the call exposes
     * its request.
     */
    private CameraConfirmEnterEvent parseResponse(b_2<String> call) throws Exception {
        if (call == null) {
            return null;
        }
        ac<String> response = call.execute();
        if (response == null) {
            return null;
        }
        String url = "";
        int httpCode = -1;
        if (response.a != null) {
            url = response.a.a;
            httpCode = response.a.b;
        }
        List<NameValuePair> outHeaders = convertHeaders(response.b());
        CameraConfirmEnterEvent retObj = new CameraConfirmEnterEvent(url, httpCode, outHeaders, response.b);
        if (call.request() != null) {
            retObj.requestInfo = new CameraEnterEvent(call.request().getMaxLength(),
                    call.request().getUrl(), convertHeaders(call.request().getHeaders()));
        }
        return retObj;
    }

    /**
     * Never returns null: null or empty input gives an empty list. Null entries are skipped, and
     * order is kept.
     */
    private List<NameValuePair> convertHeaders(List<com.bytedance.retrofit2.client.b_2> headers) {
        List<NameValuePair> list = new ArrayList<>();
        if (headers == null || headers.isEmpty()) {
            return list;
        }
        for (com.bytedance.retrofit2.client.b_2 item : headers) {
            if (item == null) {
                continue;
            }
            list.add(new NameValuePair(item.a, item.b));
        }
        return list;
    }

    /**
     * Returns null without a request when o.a(url) is true or no service is available. q.a fills
     * queryMap from the URL and returns a pair: the first part is used as the service base and the
     * second as the path given to doGet.
     */
    private b_2<String> executeGet(int timeout, String url, List<NameValuePair> headers)
            throws Exception {
        if (o.a(url)) {
            return null;
        }
        LinkedHashMap<String, String> queryMap = new LinkedHashMap<String, String>();
        Pair<String, String> pair = q.a(url, queryMap);
        String host = pair.first;
        String path = pair.second;
        INetworkApi networkApi = RetrofitUtils.a(host, INetworkApi.class);
        List<com.bytedance.retrofit2.client.b_2> extraHeaders = new LinkedList<com.bytedance.retrofit2.client.b_2>();
        if (headers != null && !headers.isEmpty()) {
            for (NameValuePair item : headers) {
                if (item == null) {
                    continue;
                }
                extraHeaders.add(new com.bytedance.retrofit2.client.b_2(item.name, item.value));
            }
        }
        if (networkApi != null) {
            return networkApi.doGet(true, timeout, path, queryMap, extraHeaders, null);
        }
        return null;
    }

    private b_2<String> executePost(int socketTimeout, String url,
                                    Map<String, String> params, List<NameValuePair> headers)
            throws Exception {
        if (o.a(url)) {
            return null;
        }
        LinkedHashMap<String, String> queries = new LinkedHashMap<String, String>();
        Pair<String, String> pair = q.a(url, queries);
        String serverBaseUrl = pair.first;
        String requestPath = pair.second;
        INetworkApi netApi = RetrofitUtils.a(serverBaseUrl, INetworkApi.class);
        List<com.bytedance.retrofit2.client.b_2> extraHeaders = new LinkedList<com.bytedance.retrofit2.client.b_2>();
        if (headers != null && headers.size() != 0) {
            for (NameValuePair item : headers) {
                if (item == null) {
                    continue;
                }
                extraHeaders.add(new com.bytedance.retrofit2.client.b_2(item.name, item.value));
            }
        }
        // Working on a new map means the caller's params are never changed by f_2.a below.
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        if (params != null && !params.isEmpty()) {
            bodyMap.putAll(params);
        }
        // TextUtils.equals treats a missing key (null) as not equal to "1", so common params are
        // added by default. Only {"account_sdk_ignore_common_param":"1"} skips them, and the flag
        // itself is still sent in the body.
        boolean needCommonParam =
                !TextUtils.equals(bodyMap.get("account_sdk_ignore_common_param"), "1");
        if (needCommonParam) {
            f_2.a(bodyMap, true);
        }
        if (netApi != null) {
            return netApi.doPost(socketTimeout, requestPath, queries, bodyMap, extraHeaders, null);
        }
        return null;
    }

    /**
     * Unlike the POST path, this writes the common params straight into the caller's params map. A
     * part whose key matches a common param is replaced by a string part.
     */
    private b_2<String> executeMultiPart(final int timeout, String url,
                                         Map<String, i> params, List<NameValuePair> headers) throws Exception {
        if (o.a(url)) {
            return null;
        }
        LinkedHashMap<String, String> queries = new LinkedHashMap<String, String>();
        Pair<String, String> pair = q.a(url, queries);
        String serverBaseUrl = pair.first;
        String requestPath = pair.second;
        INetworkApi netApi = RetrofitUtils.a(serverBaseUrl, INetworkApi.class);
        List<com.bytedance.retrofit2.client.b_2> extraHeaders = new LinkedList<com.bytedance.retrofit2.client.b_2>();
        if (headers != null && headers.size() > 0) {
            for (NameValuePair item : headers) {
                extraHeaders.add(new com.bytedance.retrofit2.client.b_2(item.name, item.value));
            }
        }
        // Common parameters are sent as additional multipart string parts
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        // This is applied every time: multipart requests have no ignore flag.
        f_2.a(bodyMap, true);
        if (!bodyMap.isEmpty()) {
            for (Map.Entry<String, String> item : bodyMap.entrySet()) {
                if (item == null) {
                    continue;
                }
                params.put(item.getKey(), new j(item.getValue()));
            }
        }
        if (netApi != null) {
            return netApi.postMultiPart(timeout, requestPath, queries, params, extraHeaders);
        }
        return null;
    }

    @Override
    public CameraConfirmEnterEvent a(int socketTimeout, String url, List<NameValuePair> headers)
            throws Exception {
        // GET entry point, a thin wrapper. A null call from executeGet becomes a null result in
        // parseResponse.
        return parseResponse(executeGet(socketTimeout, url, headers));
    }

    @Override
    public CameraConfirmEnterEvent a(int socketTimeout, String url,
                                     Map<String, String> params, List<NameValuePair> headers)
            throws Exception {
        // POST form entry point. Body fields come from params plus any common params.
        return parseResponse(executePost(socketTimeout, url, params, headers));
    }

    @Override
    public CameraConfirmEnterEvent a(int socketTimeout, String url,
                                     Map<String, String> params, String key, String postFile,
                                     List<NameValuePair> headers) throws Exception {
        // The same o.a check is made again in executeMultiPart; doing it here also avoids building
        // the parts map for a URL that will be rejected.
        if (o.a(url)) {
            return null;
        }
        Map<String, i> multiMap = new LinkedHashMap<String, i>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                multiMap.put(item.getKey(), new j(item.getValue()));
            }
        }
        // The file part is put after the string params, so a param with the same key loses its
        // value to the file. Because the map is a LinkedHashMap, that key keeps its original place
        // in the order.
        multiMap.put(key, new g(null, new File(postFile)));
        return parseResponse(executeMultiPart(socketTimeout, url, multiMap, headers));
    }

    @Override
    public int a(Context context, Throwable exception) {
        return 0;
    }

}
