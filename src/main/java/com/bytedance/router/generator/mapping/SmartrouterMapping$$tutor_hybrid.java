/*
 * Maps the hybrid routes to activity class names in the caller's map; only the half-screen route
 * has a "::model" entry.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$tutor_hybrid implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        // Four routes, the lynxview and webview ones with and without "_popup", all map to the
        // same HybridOnePixelActivity name.
        mapping.put("//lynxview_popup", "com.edu.tutor.business.hybrid.HybridOnePixelActivity");
        mapping.put("//lynxview", "com.edu.tutor.business.hybrid.HybridOnePixelActivity");
        mapping.put("//hybrid/halfscreen", "com.edu.tutor.business.hybrid.HalfScreenHybridActivity");
        mapping.put("//webview", "com.edu.tutor.business.hybrid.HybridOnePixelActivity");
        mapping.put("//webview_popup", "com.edu.tutor.business.hybrid.HybridOnePixelActivity");
        mapping.put("//hybrid/halfscreen::model", "com.bytedance.edu.tutor.roma.HybridHalfScreenSchemaModel");
        // The live tutor page's hybrid activity; LiveTutorSchemeHandler takes the route to it.
        mapping.put("//live_tutor", "com.edu.tutor.business.hybrid.TutorHybridActivity");
    }
}
