/*
 * Sends a POST through ISyncNetworkApi instead of a raw connection. post splits the URL into a
 * base of scheme, host and port and a path plus query. The base goes to RetrofitUtils.a with the
 * interface class to obtain the API instance, and the path becomes the request url. Content-Type
 * is moved from the header map into the body wrapper, the remaining headers become a list, and the
 * call executes synchronously. Any Exception becomes c_2, with the status from d when available,
 * else 0.
 */
package com.bytedance.sync.v2.melveren;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.utility.c_2;
import com.bytedance.common.utility.j;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.frameworks.baselib.network.http.b.d;
import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncPoster {

    /**
     * Removes Content-Type from the caller's urlHeaders map. The rpcRequest flag is optimize.a, or
     * false when optimize is null. The executed ac is returned without any status check here.
     */
    public static ac post(String url, byte[] params, Map<String, String> urlHeaders,
            j.a_2 optimize)
            throws c_2 {
        MethodCollector.i(44433);
        ac response;
        try {
            Pair<String, String> urlPair = splitUrl(url);
            String urlHost = urlPair.first;
            String urlPath = urlPair.second;
            ISyncNetworkApi api =
                    RetrofitUtils.a(urlHost, ISyncNetworkApi.class);
            String contentType = null;
            if (urlHeaders != null) {
                contentType = urlHeaders.get("Content-Type");
                urlHeaders.remove("Content-Type");
            }
            response = api.postData(-1, urlPath, new f(contentType,
                    params), toPairList(urlHeaders), optimize != null ? optimize.a : false).execute();
        } catch (Exception e) {
            MethodCollector.o(44433);
            if (e instanceof d) {
                throw new c_2(((d) e).a, e.getMessage());
            } else {
                throw new c_2(0, e.getMessage());
            }
        }
        MethodCollector.o(44433);
        return response;
    }


    /**
     * A null map gives a null list; otherwise there is one entry per map entry, in the map's
     * iteration order.
     */
    private static List<com.bytedance.retrofit2.client.b_2> toPairList(Map<String, String> maps) {
        MethodCollector.i(44461);
        if (maps == null) {
            MethodCollector.o(44461);
            return null;
        }
        List<com.bytedance.retrofit2.client.b_2> list = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = maps.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            list.add(new com.bytedance.retrofit2.client.b_2(entry.getKey(), entry.getValue()));
        }

        MethodCollector.o(44461);
        return list;
    }

    private static Pair<String, String> splitUrl(String url) throws Exception {
        MethodCollector.i(44583);
        Uri uri = Uri.parse(url);
        StringBuilder urlHostAndPort = new StringBuilder();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        if (host != null) {
            if (scheme != null) {
                urlHostAndPort.append(scheme);
                urlHostAndPort.append("://");
            }
            urlHostAndPort.append(host);

            if (port > 0) {
                urlHostAndPort.append(':');
                urlHostAndPort.append(port);
            }
        }
        String baseHost = urlHostAndPort.toString();
        String basePath = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        if (null != query) {
            basePath += "?" + query;
        }

        Pair<String, String> pair = new Pair<>(baseHost, basePath);
        MethodCollector.o(44583);
        return pair;
    }



}
