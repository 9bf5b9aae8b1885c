/*
 * Registers the account and "my tab" routes by writing route-to-class-name entries into the
 * caller's map, which must accept puts. Seven routes have a paired "::model" entry.
 * "//my_tab/message_center", "//interaction_center" and "//my_tab/setting" have only a plain
 * entry. The keys are distinct, so the order of the puts does not change the result.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$login implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//image_viewer::model", "com.bytedance.edu.tutor.roma.ImageViewerModel");
        mapping.put("//user_edit_page::model", "com.bytedance.edu.tutor.roma.UserEditPageModel");
        mapping.put("//my_tab/message_center", "com.bytedance.edu.tutor.login.mytab.itemactivity.MessageCenterActivity");
        mapping.put("//login_popup::model", "com.bytedance.edu.tutor.roma.LoginPopupModel");
        mapping.put("//mine/image_viewer::model", "com.bytedance.edu.tutor.roma.AITMineImageViewerSchemeModel");
        // This key names the same class as "//my_tab/message_center", so both routes resolve to
        // one activity name.
        mapping.put("//interaction_center", "com.bytedance.edu.tutor.login.mytab.itemactivity.MessageCenterActivity");
        mapping.put("//avatar/camera::model", "com.bytedance.edu.tutor.roma.SystemCameraSchemeModel");
        mapping.put("//user_edit_page", "com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity");
        mapping.put("//image_viewer", "com.bytedance.edu.tutor.login2.ImagesViewerActivity");
        mapping.put("//my_tab/feedback::model", "com.bytedance.edu.tutor.roma.MyTabFeedbackModel");
        mapping.put("//avatar/camera", "com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity");
        // The general and "mine" image viewers are separate routes, with separate activity and
        // model classes.
        mapping.put("//mine/image_viewer", "com.bytedance.edu.tutor.login2.UserImageViewerActivity");
        mapping.put("//my_tab/feedback", "com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity");
        mapping.put("//my_tab/setting", "com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity");
        mapping.put("//verify_parent_status", "com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity");
        mapping.put("//login_popup", "com.bytedance.edu.tutor.login.loginview.UserLoginActivity");
        mapping.put("//verify_parent_status::model", "com.bytedance.edu.tutor.roma.ParentStatusVerifyModel");
    }
}
