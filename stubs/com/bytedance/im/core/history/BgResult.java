// Stand-in for the maker's IM SDK background result (com.bytedance.im.core.history.BgResult): the result that a
// BgResultCallback hands on; its callers read none of its members.
package com.bytedance.im.core.history;

public class BgResult {
}
