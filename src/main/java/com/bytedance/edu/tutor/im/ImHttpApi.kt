/*
 * Declares one POST call that sends a typed body to a URL supplied by the caller. It also passes a
 * caller-given header list and query map, and returns the raw typed response.
 */
package com.bytedance.edu.tutor.im

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.b.b_2 as Body
import com.bytedance.retrofit2.b.l as HeaderList
import com.bytedance.retrofit2.b.t as POST
import com.bytedance.retrofit2.b.aa as QueryMap
import com.bytedance.retrofit2.b.ag as Url
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput

interface ImHttpApi {
    @POST
    fun postBody(@Url url: String?, @Body body: TypedOutput?, @HeaderList headerList: List<Header?>?, @QueryMap(a = true) map: Map<String, String>):Call<TypedInput>
}
