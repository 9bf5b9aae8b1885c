// Stand-in for the maker's settings sync SDK (com.bytedance.sync.b): the business config type that the sync context names; no member is called.
package com.bytedance.sync.b;

public class m {
}
