// Stand-in for the maker's utility library (com.bytedance.common.utility): posts form fields over OkHttp to the address the server setting names and answers the response text.
package com.bytedance.common.utility;

import android.util.Pair;

import com.bytedance.retrofit2.w;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public String post(String url, List<Pair<String, String>> params) throws IOException, CommonHttpException {
        FormBody.Builder form = new FormBody.Builder();
        for (Pair<String, String> p : params) {
            form.add(p.first, p.second);
        }
        Request request = new Request.Builder().url(w.target(url)).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new CommonHttpException(response.code(), response.message());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}
