// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): a schema interceptor type that the host's hybrid context lists; no member is called.
package com.bytedance.ies.bullet.service.schema;

public interface e {
}
