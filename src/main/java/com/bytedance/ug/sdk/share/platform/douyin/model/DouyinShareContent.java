/*
 * Mutable data holder for what a Douyin share carries: text, a link, local image paths, anchor and
 * mini-app objects, and the optional pixel size of the shared image. It has no behaviour of its
 * own.
 */
package com.bytedance.ug.sdk.share.platform.douyin.model;

import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;

import java.util.ArrayList;

public class DouyinShareContent {
    public String              title;
    public String              sharePath;
    public String              shareUrl;
    public ArrayList<String>   imagePaths;
    public boolean             hasThumb;
    public AnchorObject        anchor;
    public MicroAppInfo        microAppInfo;
    public Integer             width;     //分享出去的图像的宽度像素
    public Integer             height;    //分享出去的图像的高度像素
}
