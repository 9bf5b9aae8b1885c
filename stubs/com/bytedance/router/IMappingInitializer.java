// Stand-in for the maker's page router (com.bytedance.router): a generated route table fills the path -> activity map.
package com.bytedance.router;

import java.util.Map;

public interface IMappingInitializer {
    void init(Map<String, String> mapping);
}
