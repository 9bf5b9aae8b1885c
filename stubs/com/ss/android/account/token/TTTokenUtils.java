// Stand-in for the sign-in SDK's token helpers (com.ss.android.account.token): a response's headers as token items.
package com.ss.android.account.token;

import com.bytedance.retrofit2.client.Header;
import com.ss.android.token.d;

import java.util.ArrayList;
import java.util.List;

public final class TTTokenUtils {
    private TTTokenUtils() {
    }

    /** Each header with a name and a value, as a token item; a null list gives none. */
    public static List<d> a(List<Header> headers) {
        List<d> items = new ArrayList<>();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null && header.a != null && header.b != null) {
                    items.add(new d(header.a, header.b));
                }
            }
        }
        return items;
    }
}
