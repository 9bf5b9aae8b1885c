// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.b.a.a): the settings of a loading indicator that a host may be asked to show; no member is called.
package com.bytedance.sdk.xbridge.b.a.a

class a_2
