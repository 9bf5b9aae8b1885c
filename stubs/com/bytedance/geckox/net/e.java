// Stand-in for the maker's resource update SDK (com.bytedance.geckox.net): the network stack type that the gecko context names; no member is called.
package com.bytedance.geckox.net;

public interface e {
}
