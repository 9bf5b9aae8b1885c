// Stand-in for the maker's crash reporter (com.bytedance.crash.a): the log collector's default options; it has none here.
package com.bytedance.crash.a;

public class b_2 {
}
