// Stand-in for the maker's page router (com.bytedance.router.a): the short-named route interceptor; a(routeIntent)
// says whether it takes the route, a(context, routeIntent) handles it and says whether the route is consumed.
package com.bytedance.router.a;

import android.content.Context;

import com.bytedance.router.c_2;

public interface a_2 {
    boolean a(Context context, c_2 routeIntent);

    boolean a(c_2 routeIntent);
}
