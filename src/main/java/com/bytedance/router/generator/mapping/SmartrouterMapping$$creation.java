/*
 * Registers the creation module's routes with the router. Each init call puts two entries into the
 * caller's map per route: the path to an activity class name, and the path plus "::model" to a
 * model class name.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$creation implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        // Entries come in pairs, the route's activity and then its model under the same path with
        // "::model" appended; put overwrites any earlier entry for the same key.
        mapping.put("//creation/picture_create", "com.bytedance.tutor.creation.activity.PictureCreateRouteActivity");
        mapping.put("//creation/picture_create::model", "com.bytedance.edu.tutor.roma.CreationPictureCreateModel");
        mapping.put("//creation/tools", "com.bytedance.tutor.creation.activity.ImageCreationListActivity");
        mapping.put("//creation/tools::model", "com.bytedance.edu.tutor.roma.CreationToolsModel");
        mapping.put("//creation/home_page", "com.bytedance.tutor.creation.activity.CreationHomeActivity");
        mapping.put("//creation/home_page::model", "com.bytedance.edu.tutor.roma.CreationHomeModel");
        mapping.put("//creation/publish", "com.bytedance.tutor.creation.activity.ImageCreationSaveSuccessActivity");
        mapping.put("//creation/publish::model", "com.bytedance.edu.tutor.roma.CreationPublishModel");
        mapping.put("//creation/post_detail", "com.bytedance.tutor.creation.activity.CreationDetailActivity");
        mapping.put("//creation/post_detail::model", "com.bytedance.edu.tutor.roma.CreationDetailModel");
    }
}
