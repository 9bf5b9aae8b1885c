// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): the content of one share, built by its Builder.
package com.bytedance.ug.sdk.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;

public class ShareContent {
    private ShareChannelType shareChannelType;
    private ShareStrategy shareStrategy;
    private ShareEventCallback eventCallBack;
    private String text;
    private String title;
    private String targetUrl;
    private String imageUrl;
    private String hiddenImageUrl;
    private Bitmap image;
    private ShareExtras extraParams;
    private ShareContentType shareContentType;
    private ShareContentType systemShareType;
    private String videoUrl;
    private String videoName;
    private String fileName;
    private String fileUrl;

    public ShareChannelType getShareChannelType() { return shareChannelType; }
    public ShareStrategy getShareStrategy() { return shareStrategy; }
    public ShareEventCallback getEventCallBack() { return eventCallBack; }
    public String getText() { return text; }
    public String getTitle() { return title; }
    public String getTargetUrl() { return targetUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getHiddenImageUrl() { return hiddenImageUrl; }
    public Bitmap getImage() { return image; }
    public ShareExtras getExtraParams() { return extraParams; }
    public ShareContentType getShareContentType() { return shareContentType; }
    public ShareContentType getSystemShareType() { return systemShareType; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoName() { return videoName; }
    public String getFileName() { return fileName; }
    public String getFileUrl() { return fileUrl; }

    public static class Builder {
        private final ShareContent content = new ShareContent();

        public Builder setShareChannelType(ShareChannelType type) { content.shareChannelType = type; return this; }
        public Builder setShareStrategy(ShareStrategy strategy) { content.shareStrategy = strategy; return this; }
        public Builder setEventCallBack(ShareEventCallback callback) { content.eventCallBack = callback; return this; }
        public Builder setText(String text) { content.text = text; return this; }
        public Builder setTitle(String title) { content.title = title; return this; }
        public Builder setTargetUrl(String url) { content.targetUrl = url; return this; }
        public Builder setImageUrl(String url) { content.imageUrl = url; return this; }
        public Builder setHiddenImageUrl(String url) { content.hiddenImageUrl = url; return this; }
        public Builder setImage(Bitmap image) { content.image = image; return this; }
        public Builder setExtraParams(ShareExtras extras) { content.extraParams = extras; return this; }
        public Builder setShareContentType(ShareContentType type) { content.shareContentType = type; return this; }
        public Builder setSystemShareType(ShareContentType type) { content.systemShareType = type; return this; }
        public Builder setVideoUrl(String url) { content.videoUrl = url; return this; }
        public Builder setVideoName(String name) { content.videoName = name; return this; }
        public Builder setFileName(String name) { content.fileName = name; return this; }
        public Builder setFileUrl(String url) { content.fileUrl = url; return this; }

        public ShareContent build() {
            return content;
        }
    }
}
