/*
 * Fills the caller's map with five route pairs. Each route key maps to one class name and its
 * "::model" key maps to a second class name. Map.put replaces any earlier value, so if another
 * initializer writes one of these keys, whichever runs later wins.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$im_tab implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//english_tutor/oral_conversation::model", "com.bytedance.edu.tutor.roma.EnglishTutorSchemeModel");
        mapping.put("//chat/history_search::model", "com.bytedance.edu.tutor.roma.ChatHistorySearchSchemeModel");
        // The model entries for this route and for both reading routes name classes in
        // com.edu.k12.hippo.roma, unlike the other two model entries here.
        mapping.put("//voice_call::model", "com.edu.k12.hippo.roma.ChatCallSchemeModel");
        mapping.put("//chat/history_search", "com.bytedance.edu.tutor.im.business.history.ChatHistorySearchActivity");
        mapping.put("//chat/reading_bot_list::model", "com.edu.k12.hippo.roma.ReadingBotListSchemeModel");
        mapping.put("//chat/reading_bot_list", "com.bytedance.edu.tutor.im.business.funReading.FunReadingChooseRobotActivity");
        mapping.put("//chat/reading::model", "com.edu.k12.hippo.roma.ReadingSchemeModel");
        mapping.put("//chat/reading", "com.bytedance.edu.tutor.im.business.funReading.FunReadingActivity");
        mapping.put("//english_tutor/oral_conversation", "com.bytedance.edu.tutor.im.business.oralEvaluation.activity.OralEvaluationActivity");
        mapping.put("//voice_call", "com.bytedance.edu.tutor.im.business.call.CallActivity");
    }
}
