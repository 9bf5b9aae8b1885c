// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.base): the view service type that the host's hybrid context names; no member is called.
package com.bytedance.ies.bullet.service.base;

public interface ap {
}
