// Stand-in for the maker's network library (com.bytedance.melveren.b): the request details a Fresco monitor callback may carry.
package com.bytedance.melveren.b

class b_2(val url: String?)
