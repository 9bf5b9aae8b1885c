/*
 * Registers the oral practice and study history routes into the caller's map. Four routes carry a
 * "::model" entry, while "//oral_practice/select_settings" has only its activity entry.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$tutor_study implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//oral_practice/report::model", "com.bytedance.edu.tutor.roma.OralReportSchemeModel");
        mapping.put("//oral_practice/select_settings", "com.bytedance.edu.tutor.study.oral.activity.OralSelectActivity");
        // The model class name puts the version at the end, "SchemeModelV2", while the route key
        // writes "/v2" in the path.
        mapping.put("//study/history/v2::model", "com.bytedance.edu.tutor.roma.StudyHistorySchemeModelV2");
        mapping.put("//oral_practice/historical_records", "com.bytedance.edu.tutor.study.oral.activity.OralRecordsActivity");
        // Unlike the other activity entries here, this one names a class outside the
        // com.bytedance.edu.tutor.study packages.
        mapping.put("//study/history/v2", "com.jalmeria.historyv2.StudyHistoryActivityV2");
        mapping.put("//oral_practice/practice::model", "com.bytedance.edu.tutor.roma.OralPracticeSchemeModel");
        mapping.put("//oral_practice/historical_records::model", "com.bytedance.edu.tutor.roma.OralRecordsSchemeModel");
        mapping.put("//oral_practice/practice", "com.bytedance.edu.tutor.study.oral.OralPracticeActivity");
        mapping.put("//oral_practice/report", "com.bytedance.edu.tutor.study.oral.OralReportActivity");
    }
}
