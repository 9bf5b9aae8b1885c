// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.prefetch): the prefetch network executor type that the host's hybrid context names; no member is called.
package com.bytedance.ies.bullet.prefetch;

public class d {
}
