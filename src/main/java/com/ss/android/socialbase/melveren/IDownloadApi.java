/*
 * Declares two retrofit2 service methods that share one parameter list but differ in one method
 * annotation and in result type.
 */
package com.ss.android.socialbase.melveren;

import com.bytedance.retrofit2.b.ae;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.d;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.i;
import com.bytedance.retrofit2.b.l;

import java.util.List;

public interface IDownloadApi {
    /**
     * The Void type argument means this call yields no result value.
     */
    @ae
    @i
    com.bytedance.retrofit2.b_2<Void> head(@com.bytedance.retrofit2.b.a_2 boolean flag, @ag String str,
            @l List<com.bytedance.retrofit2.client.b_2> list, @d Object obj);

    /**
     * The result carries a mime.h value instead of Void.
     */
    @ae
    @h
    com.bytedance.retrofit2.b_2<com.bytedance.retrofit2.mime.h> get(@com.bytedance.retrofit2.b.a_2 boolean flag,
            @ag String str, @l List<com.bytedance.retrofit2.client.b_2> list, @d Object obj);
}
