/*
 * Registers the home route: the plain "//home/main" key and its "::model" key each map to a fully
 * qualified class name string.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$home_base implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//home/main::model", "com.bytedance.edu.tutor.roma.HomeSchemeModel");
        mapping.put("//home/main", "com.bytedance.edu.tutor.HomeActivity");
    }
}
