/*
 * Reads and writes a TokenData through TokenObjectProvider by means of a ContentResolver. Writes
 * encode the data's map as URI query parameters on an update to the set_token_object path. Reads
 * query get_token_object and convert the returned cursor with TokenData.fromCursor. The base URI
 * is built lazily from the provider authority.
 */
package com.ss.android.token;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

public class TokenObjectClient {
    private Uri uri;
    private final Context context;

    public TokenObjectClient(Context context) {
        // Keeps the application context so that the client does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    private void ensureUri() {
        if (uri == null) {
            uri = Uri.parse("content://" + TokenObjectProvider.getAuthority(context));
        }
    }
    private Cursor queryUri(Uri uri) {
        return context.getContentResolver().query(uri, null,null, null, null);
    }

    /**
     * The ContentValues are empty; the data travels in the URI's query string.
     */
    private void touchUri(Uri uri) {
        context.getContentResolver().update(uri, new ContentValues(), null, null);
    }

    private Uri getUriForPath(String path) {
        return buildUri(path, null);
    }

    private Uri buildUri(String path, Map<String, String> params) {
        ensureUri();
        Uri.Builder builder = uri.buildUpon().appendPath(path);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public void setTokenObject(TokenData tokenData) {
        touchUri(buildUri("set_token_object", tokenData.toMap()));
    }

    public TokenData getTokenObject() {
        return TokenData.fromCursor(queryUri(getUriForPath("get_token_object")));
    }
}
