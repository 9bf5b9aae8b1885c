/*
 * Shares content to the main or lite app through two open SDK API objects that the constructor
 * builds from the top activity and a client key. Only checkAvailability tests these objects for
 * null, reporting 10016, so it needs to pass before the share methods run. canShare then tries the
 * contact HTML, video and image routes in order; each route sets errorCode and returns false when
 * its case does not apply. Video and remote images are saved asynchronously, and the share itself
 * happens in shareVideo or shareImage, which convert paths for file providers, add extras, pick an
 * API and call notifyCallback on success.
 */
package com.bytedance.ug.sdk.share.channel.platform.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.ShareExtras;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.channel.platform.model.DouyinShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageSaveCallback;
import com.bytedance.ug.sdk.share.impl.callback.UrlSaveCallback;
import com.bytedance.ug.sdk.share.impl.channel.ShareChannelWithIntent;
import com.bytedance.ug.sdk.share.impl.config.DialogFactory;
import com.bytedance.ug.sdk.share.impl.file.BitmapSaver;
import com.bytedance.ug.sdk.share.impl.file.FileDownloader;
import com.bytedance.ug.sdk.share.impl.util.AppUtils;
import com.bytedance.ug.sdk.share.impl.util.FileProviderUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareErrorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DouyinChannel extends ShareChannelWithIntent {

    /**
     * Both fields stay null when the constructor finds no top activity, and nothing in this class
     * reassigns them afterwards.
     */
    private DouYinOpenApi douYinApi;
    private DouYinOpenApi douYinLiteApi;

    public DouyinChannel(Context args) {
        super(args);
        MethodCollector.i(35645);

        // The APIs are built from the top activity, not from the passed context; without a top
        // activity the constructor returns early.
        Activity activity = DialogFactory.getInstance().getTopActivity();
        if (activity == null) {
            MethodCollector.o(35645);
            return;
        }

        DouYinOpenConfig config = new DouYinOpenConfig(DialogFactory.getInstance().getDouyinClientKey());
        // The factory is initialized with the client key before either API is created, and the
        // lite API also receives the same config directly.
        DouYinOpenApiFactory.init(config);

        douYinApi = DouYinOpenApiFactory.create(activity);
        douYinLiteApi = DouYinOpenApiFactory.createDouYinLite(activity, config);
        MethodCollector.o(35645);
    }

    @Override
    public String getPackageName() {
        MethodCollector.i(35746);

        // Prefers the main app, then the lite app; with neither installed it still returns the
        // main package, so the result is never empty or null.
        if (AppUtils.isAppInstalled("com.ss.android.ugc.aweme")) {
            MethodCollector.o(35746);
            return "com.ss.android.ugc.aweme";
        }

        if (AppUtils.isAppInstalled("com.ss.android.ugc.aweme.lite")) {
            MethodCollector.o(35746);
            return "com.ss.android.ugc.aweme.lite";
        }

        MethodCollector.o(35746);
        return "com.ss.android.ugc.aweme";
    }

    @Override
    protected boolean canShare(final ShareContent shareContent) {
        MethodCollector.i(35851);
        // Routes are tried in order and stop at the first true. For an IM share without a target
        // URL, shareContactHtml sets 10022, shareVideoFile sets 10060, and shareMedia may still
        // send an image to contacts; the last errorCode set is the one left behind.
        boolean result = shareContactHtml(shareContent) ||
                shareVideoFile(shareContent) ||
                shareMedia(shareContent) || fallback();
        MethodCollector.o(35851);
        return result;
    }

    private boolean isDouyinIm(final ShareContent shareContent) {
        return shareContent.channelType == ShareChannelType.DOUYIN_IM;
    }

    private boolean isDouyinStory(final ShareContent shareContent) {
        return shareContent.channelType == ShareChannelType.DOUYIN_STORY;
    }

    private boolean isApiSupported() {
        // Both support checks pass the same arguments, 2 and 5, and requireApi on story requests
        // is also set to 5.
        return douYinApi.isSupportApi(2, 5);
    }

    private boolean isLiteApiSupported() {
        return douYinLiteApi.isSupportApi(2, 5);
    }

    private DouYinOpenApi getShareApi(final ShareContent shareContent) {
        if (isDouyinStory(shareContent)) {
            // Story shares use the main API unless only the lite API passes the support check:
            // main failing and lite passing picks lite, while both failing picks main. Other
            // shares use the main API whenever it reports share support, and the lite one
            // otherwise.
            return isApiSupported() || !isLiteApiSupported() ? douYinApi : douYinLiteApi;
        }
        return douYinApi.isAppSupportShare() ? douYinApi : douYinLiteApi;
    }

    @Override
    protected boolean shareContactHtml(final ShareContent shareContent) {
        // Only IM shares take this route; errorCode records why a route was skipped.
        if (!isDouyinIm(shareContent)) {
            errorCode = 10020;
            return false;
        }

        // The target URL is checked before the title, so content lacking both reports 10022.
        if (TextUtils.isEmpty(shareContent.targetUrl)) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10021;
            return false;
        }

        ContactHtmlObject object = new ContactHtmlObject();
        object.setHtml(shareContent.targetUrl);
        object.setTitle(shareContent.title);

        // Description and thumbnail are optional and stay unset when empty.
        if (!TextUtils.isEmpty(shareContent.description)) {
            object.setDiscription(shareContent.description);
        }

        if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            object.setThumbUrl(shareContent.imageUrl);
        }

        return shareToContact(object);
    }

    private boolean shareToContact(ContactHtmlObject obj) {
        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlObject = obj;

        // Contact shares always go through the main API, which is also the only one
        // checkAvailability tests for contact support.
        if (douYinApi.shareToContacts(request)) {
            notifyCallback();
            return true;
        }

        return false;
    }

    /**
     * Both reject hooks set their own code, 10030 here and 10040 below, and return false without
     * sharing anything.
     */
    @Override
    protected boolean rejectImageShare(ShareContent shareContent) {
        errorCode = 10030;
        return false;
    }

    @Override
    protected boolean rejectUnknownShare(ShareContent shareContent) {
        errorCode = 10040;
        return false;
    }

    @Override
    protected boolean shareVideoFile(final ShareContent shareContent) {
        // IM content is rejected here with 10060, and other content needs a video URL.
        if (isDouyinIm(shareContent)) {
            errorCode = 10060;
            return false;
        }

        if (TextUtils.isEmpty(shareContent.videoUrl)) {
            errorCode = 10061;
            return false;
        }

        FileDownloader fileDownloader = new FileDownloader();
        // Returns true as soon as the download starts. On success the saved file is shared through
        // shareVideo, and on failure 10066 is reported, so true does not mean the share itself
        // happened.
        fileDownloader.download(shareContent, new UrlSaveCallback() {
            @Override
            public void onSuccess(String filePath) {
                shareVideo(shareContent, filePath);
            }

            @Override
            public void onFailed() {
                ShareEvent.reportError(10066, shareContent);
            }
        });
        return true;
    }

    @Override
    public boolean checkAvailability(ShareContent args) {
        // Checks run from broadest to narrowest and stop at the first failure: missing API objects
        // (10016, with no notice), no app installed (10011), no share support in either app
        // (10015), then IM and story support (also 10015). Every failure after the first also
        // shows an error notice.
        if (douYinApi == null || douYinLiteApi == null) {
            ShareEvent.reportError(10016, args);
            return false;
        }

        if (!douYinApi.isAppInstalled() && !douYinLiteApi.isAppInstalled()) {
            ShareEvent.reportError(10011, args);
            ShareErrorUtils.showErrorNotice(context, args, 101, 2131232359, 2131886687);
            return false;
        }

        if (!douYinApi.isAppSupportShare() && !douYinLiteApi.isAppSupportShare()) {
            ShareEvent.reportError(10015, args);
            ShareErrorUtils.showErrorNotice(context, args, 114, 2131232359, 2131886688);
            return false;
        }

        // IM needs contact support on the main API even when the lite app could share.
        if (isDouyinIm(args) && !douYinApi.isAppSupportShareToContacts()) {
            ShareEvent.reportError(10015, args);
            ShareErrorUtils.showErrorNotice(context, args, 114, 2131232359, 2131886688);
            return false;
        }

        if (isDouyinStory(args)) {
            // Stories pass when either API supports the required level, matching the choice
            // getShareApi makes.
            if (!isApiSupported() && !isLiteApiSupported()) {
                ShareEvent.reportError(10015, args);
                ShareErrorUtils.showErrorNotice(context, args, 114, 2131232359, 2131886688);
                return false;
            }
        }

        return true;
    }

    private String toFileProviderPath(String path) {
        // Paths are rewritten to file-provider form only when the main API and FileProviderUtils
        // both allow it; both packages are passed because getShareApi may pick either app.
        if (douYinApi.isShareSupportFileProvider() && FileProviderUtils.shouldUseFileProvider()) {
            final List<String> apps = Arrays.asList("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite");
            path = FileProviderUtils.getFileProviderPath(context, apps, path);
        }
        return path;
    }

    /**
     * Shares one local video file through the main-app API, or the lite API when only the lite app
     * qualifies.
     */
    public boolean shareVideo(final ShareContent shareContent, String filePath) {
        // An empty path shares nothing, and notifyCallback is not called.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        ArrayList<String> paths = new ArrayList<>();
        paths.add(toFileProviderPath(filePath));

        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = paths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;

        Share.Request request = new Share.Request();
        request.mMediaContent = mediaContent;

        applyMediaExtras(shareContent, request);

        DouYinOpenApi api = getShareApi(shareContent);
        // The request is marked as a story with shareToType 1 and requireApi 5 only when the
        // chosen API passes the support check. Otherwise it is sent as a plain share, still
        // carrying any story parameters set by applyMediaExtras.
        if (isDouyinStory(shareContent) && api.isSupportApi(2, 5)) {
            request.shareToType = 1;
            request.requireApi = 5;
            if (api.share(request)) {
                notifyCallback();
                return true;
            }
        } else if (api.share(request)) {
            notifyCallback();
            return true;
        }

        return false;
    }

    private void applyMediaExtras(final ShareContent shareContent, Share.Request request) {
        ShareExtras extras = shareContent.extras;
        // Extras apply only when the extra object is a DouyinShareContent; any other extra, or
        // none, leaves the request as built.
        if (extras == null || !(extras.extra instanceof DouyinShareContent)) {
            return;
        }

        DouyinShareContent extraContent = (DouyinShareContent) extras.extra;
        if (!TextUtils.isEmpty(extraContent.title)) {
            request.mState = extraContent.title;
        }

        if (extraContent.microAppInfo != null) {
            request.mMicroAppInfo = extraContent.microAppInfo;
        }

        if (extraContent.anchor != null) {
            request.mAnchorInfo = extraContent.anchor;
        }

        if (extraContent.imagePaths != null && extraContent.imagePaths.size() > 0) {
            request.mHashTagList = extraContent.imagePaths;
        }

        // hasThumb switches on shareToPublish and newShare together.
        if (extraContent.hasThumb) {
            request.shareToPublish = true;
            request.newShare = true;
        }

        // share story
        if (isDouyinStory(shareContent)) {
            // Each story field is copied only when present, so unset extras keep whatever values a
            // new ShareParam holds.
            ShareParam param = new ShareParam();
            if (!TextUtils.isEmpty(extraContent.shareUrl)) {
                param.shareDailyH5Path = extraContent.shareUrl;
            }
            if (!TextUtils.isEmpty(extraContent.sharePath)) {
                param.shareDailyBGUrl = extraContent.sharePath;
            }
            if (extraContent.width != null) {
                param.shareDailyBGBaseColor = extraContent.width;
            }
            if (extraContent.height != null) {
                param.shareDailyBGComplementaryColor = extraContent.height;
            }
            request.shareParam = param;
        }
    }

    @Override
    protected boolean shareMedia(final ShareContent shareContent) {
        // A bitmap or an image URL is required, and when both exist the URL wins.
        if (shareContent.image == null && TextUtils.isEmpty(shareContent.imageUrl)) {
            errorCode = 10051;
            return false;
        }

        BitmapSaver bitmapSaver = new BitmapSaver();

        if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            // A local URL is shared at once and its result returned. A remote one is saved first
            // and shared in the callback, with 10055 reported on failure, while this method
            // returns true immediately.
            if (bitmapSaver.isLocalFile(shareContent.imageUrl)) {
                return shareImage(shareContent.imageUrl, shareContent);
            } else {
                bitmapSaver.saveImage(shareContent, new ImageSaveCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        shareImage(filePath, shareContent);
                    }

                    @Override
                    public void onFailed() {
                        ShareEvent.reportError(10055, shareContent);
                    }
                }, false);
            }
        } else {
            // The bitmap is saved synchronously. If saving yields an empty path nothing is shared,
            // and the method returns false.
            String filePath = bitmapSaver.saveBitmap(shareContent.image);
            if (!TextUtils.isEmpty(filePath)) {
                return shareImage(filePath, shareContent);
            }
            return false;
        }

        return true;
    }

    public boolean shareImage(String filePath, final ShareContent shareContent) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        ArrayList<String> imagePaths = new ArrayList<>();
        // The image path gets the same file-provider conversion as video paths.
        imagePaths.add(toFileProviderPath(filePath));

        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imagePaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;

        // IM images go to contacts through the main API with no extras, while all other images get
        // extras and the story handling below.
        if (isDouyinIm(shareContent)) {
            ShareToContact.Request request = new ShareToContact.Request();
            request.mMediaContent = mediaContent;

            if (douYinApi.shareToContacts(request)) {
                notifyCallback();
                return true;
            }
        } else {
            Share.Request request = new Share.Request();
            request.mMediaContent = mediaContent;

            applyMediaExtras(shareContent, request);

            // The story route depends on the chosen API's check, as in shareVideo.
            DouYinOpenApi api = getShareApi(shareContent);
            if (isDouyinStory(shareContent) && api.isSupportApi(2, 5)) {
                request.shareToType = 1;
                request.requireApi = 5;
                if (api.share(request)) {
                    notifyCallback();
                    return true;
                }
            } else if (api.share(request)) {
                notifyCallback();
                return true;
            }
        }

        return false;
    }
}
