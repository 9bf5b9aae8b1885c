/*
 * Adds the common video player route with its "::model" entry, and the avatar crop route, which
 * has no "::model" entry, to the caller's map.
 */
package com.bytedance.router.generator.mapping;

import com.bytedance.router.IMappingInitializer;

import java.util.Map;

public final class SmartrouterMapping$$platform_xspace implements IMappingInitializer {
    @Override
    public void init(Map<String, String> mapping) {
        mapping.put("//common/videoplayer", "com.bytedance.edu.tutor.mediaTool.video.CommonVideoPlayerActivity");
        mapping.put("//common/videoplayer::model", "com.bytedance.edu.tutor.roma.VideoPlayerModel");
        mapping.put("//avatar/crop", "com.bytedance.edu.tutor.image.crop.EditAvatarActivity");
    }
}
