/*
 * Writes the photo search, translation, general vision and wrong-question-pick routes into the
 * caller's map: seven routes, each with a plain key and a "::model" key. If another initializer
 * puts one of these keys, the value from whichever runs last stays in the map.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$platform_photo_search implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//photosearch::model", "com.bytedance.edu.tutor.roma.PhotoSchemeModel");
        mapping.put("//translate_result", "com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultActivity");
        mapping.put("//translate_result_detail::model", "com.bytedance.edu.tutor.roma.PhotoTransDetailSchemeModel");
        mapping.put("//translate_result_detail", "com.bytedance.edu.tutor.adapter.phototrans.activity.PhotoTransDetailsActivity");
        mapping.put("//general_vision/prompt", "com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionPromptActivity");
        // The refactor route shares both its model class and, further down, its activity class
        // with "//photosearch", so the two keys resolve to the same names.
        mapping.put("//photosearch_refactor::model", "com.bytedance.edu.tutor.roma.PhotoSchemeModel");
        mapping.put("//photosearch", "com.bytedance.edu.tutor.adapter.PhotoActivity");
        mapping.put("//photosearch_refactor", "com.bytedance.edu.tutor.adapter.PhotoActivity");
        mapping.put("//general_vision/result", "com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity");
        mapping.put("//general_vision/result::model", "com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel");
        mapping.put("//translate_result::model", "com.bytedance.edu.tutor.roma.TranslationResultSchemeModel");
        mapping.put("//general_vision/prompt::model", "com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel");
        // This activity lives outside the com.bytedance packages used by the other activity
        // entries here.
        mapping.put("//wrong_question_pick", "com.ixlaren.photo.note.WrongQuestionPickActivity");
        mapping.put("//wrong_question_pick::model", "com.bytedance.edu.tutor.roma.WrongQuestionPickSchemeModel");
    }
}
