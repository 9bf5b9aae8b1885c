/*
 * Turns a generic ShareContent into WeChat OpenSDK messages and hands them to a sender. The
 * constructor registers with the app id from DialogFactory, and leaves wxApi null if there is no
 * id or registration fails. Each share method first checks its required fields; on a missing one
 * it sets errorCode and returns false. Otherwise it builds a media object and a message, often
 * after loading a thumbnail, saving an image or downloading a file asynchronously, and returns
 * true, which means only that the work was started. Text, mini-program, webpage, music and video
 * messages go through a signature request whose callback attaches the signature and calls
 * sendMessage, while image and file messages call sendMessage directly.
 */
package com.bytedance.ug.sdk.share.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.ShareExtras;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.callback.ImageSaveCallback;
import com.bytedance.ug.sdk.share.impl.callback.ShareDownloadCallback;
import com.bytedance.ug.sdk.share.impl.channel.ShareChannelWithIntent;
import com.bytedance.ug.sdk.share.impl.config.DialogFactory;
import com.bytedance.ug.sdk.share.impl.media.BitmapSaver;
import com.bytedance.ug.sdk.share.impl.media.ShareVideoFetcher;
import com.bytedance.ug.sdk.share.impl.network.request.SignatureRequest;
import com.bytedance.ug.sdk.share.impl.util.FileProviderUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareErrorUtils;
import com.bytedance.ug.sdk.share.image.model.ShareImageInfo;
import com.bytedance.ug.sdk.share.platform.wechat.sender.ShareMessageSender;
import com.bytedance.ug.sdk.share.platform.wechat.sender.ShareSenderFactory;
import com.bytedance.ug.sdk.share.image.util.ShareImageUtil;
import com.bytedance.ug.sdk.share.image.util.ThumbnailCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHandler extends ShareChannelWithIntent {

    /**
     * Applied through FileProviderUtils.truncate to the title and description of webpage, music
     * and video messages. Text and mini-program messages are not truncated.
     */
    private static int titleMaxLength = 500, descMaxLength = 1000;

    /**
     * Null when no app id is configured or registerApp fails. checkAppInstalled and
     * isWxApiSupported test for that.
     */
    private IWXAPI wxApi;
    public WeChatShareHandler(Context context) {
        super(context);
        MethodCollector.i(35740);
        String wxAppId = DialogFactory.getInstance().getWechatAppId();
        // With an empty app id, no API object is created, so every later install check fails with
        // 10016.
        if (!TextUtils.isEmpty(wxAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this.context, wxAppId, true);
            // Drops the API on a failed registration, so later checks treat WeChat as unavailable
            // rather than using an unregistered client.
            if (!wxApi.registerApp(wxAppId)) {
                wxApi = null;
            }
        }
        MethodCollector.o(35740);
    }

    @Override
    public boolean checkAppInstalled(final ShareContent shareContent) {
        // A missing API is only reported (10016). A missing WeChat app is reported (10011) and
        // also shown to the user with an icon.
        if (wxApi == null) {
            ShareEvent.reportError(10016, shareContent);
            return false;
        } else if (!wxApi.isWXAppInstalled()) {
            ShareEvent.reportError(10011, shareContent);
            ShareErrorUtils.showErrorWithIcon(context, shareContent, 104,
                    2131232359, 2131886689);
            return false;
        }
        return true;
    }

    /**
     * 分享到微信哪个场景，比如聊天或朋友圈
     */
    private int getScene(ShareContent shareContent) {
        // The WX channel maps to scene 0, which the doc comment calls chat. Every other channel
        // type maps to 1.
        return shareContent.channelType == ShareChannelType.WX ? 0 : 1;
    }

    @Override
    protected boolean shareUnsupported(ShareContent shareContent) {
        // Any content type without a WeChat handler fails with 10030.
        errorCode = 10030;
        return false;
    }

    @Override
    protected boolean shareText(final ShareContent shareContent) {
        // The title serves as both the text body and the description, so an empty title is
        // rejected with 10041.
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10041;
            return false;
        }
        final WXTextObject textObject = new WXTextObject();
        textObject.text = shareContent.title;
        final WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = shareContent.title;
        // Signing runs asynchronously. The message is sent from the callback built by
        // buildSendCallback.
        ShareMessageSender.requestTextSignature(shareContent, textObject, buildSendCallback(shareContent, message));
        return true;
    }


    @Override
    protected boolean shareMiniProgram(final ShareContent shareContent) {
        ShareExtras shareExtras = shareContent.extras;
        // channelExtra must be a ShareImageInfo. Its path holds the mini-program user name, its
        // size the mini-program type, and its mimeType the page path.
        if (shareExtras == null || shareExtras.channelExtra == null
                || !(shareExtras.channelExtra instanceof ShareImageInfo)) {
            errorCode = 10080;
            return false;
        }
        final ShareImageInfo miniProgramInfo = (ShareImageInfo) shareExtras.channelExtra;
        final String userName = miniProgramInfo.path;
        if (TextUtils.isEmpty(userName)) {
            errorCode = 10084;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.targetUrl)) {
            errorCode = 10083;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10081;
            return false;
        }
        // A thumbnail source is required: either a bitmap or an image URL, otherwise 10082.
        if (TextUtils.isEmpty(shareContent.imageUrl) && shareContent.image == null) {
            errorCode = 10082;
            return false;
        }

        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        miniProgramObj.webpageUrl = shareContent.targetUrl; // 兼容低版本的网页链接
        int miniType = miniProgramInfo.size;
        // Out-of-range types fall back to 0. For example, a size of 5 or -1 becomes 0, while 0, 1
        // and 2 are kept.
        if (miniType < 0 || miniType > 2) {
            miniType = 0;
        }
        miniProgramObj.miniprogramType = miniType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        String miniPath = miniProgramInfo.mimeType;
        // Without a page path, the path field of the object stays unset.
        if (!TextUtils.isEmpty(miniPath)) {
            miniProgramObj.path = miniPath;            //小程序页面路径；
        }

        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareContent.title;                     // 小程序消息title
        if (!TextUtils.isEmpty(shareContent.text)) {
            msg.description = shareContent.text;    // 小程序消息desc
        }

        if (shareContent.image == null && TextUtils.isEmpty(shareContent.imageUrl)) {
            return false;
        } else {
            // The thumbnail is produced asynchronously, so this method has already returned true
            // before it is known whether the thumbnail exists.
            ShareImageUtil.prepareImageWithOptions(shareContent, new ThumbnailCallback() {
                @Override
                public void onThumbReady(byte[] thumbData) {
                    // A null thumbnail reports 10082 and nothing is sent; the caller only learns
                    // of it through the event.
                    if (thumbData == null) {
                        ShareEvent.reportError(10082, shareContent);
                        return;
                    }
                    msg.thumbData = thumbData;
                    // Mini-program messages always use scene 0, whatever the channel type.
                    ShareMessageSender.requestSignature(shareContent, miniProgramObj, msg,
                            buildSendCallbackForScene(shareContent, 0, msg));
                }
            }, true, true);
            return true;
        }
    }

    @Override
    protected boolean shareWebpage(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.targetUrl)) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10021;
            return false;
        }
        final WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = shareContent.targetUrl;

        final WXMediaMessage message = new WXMediaMessage(webpageObj);
        // For example, a 700-character title is cut to titleMaxLength (500).
        message.title = FileProviderUtils.truncate(shareContent.title, titleMaxLength);
        String desc = FileProviderUtils.truncate(shareContent.text, descMaxLength);
        if (!TextUtils.isEmpty(desc)) {
            message.description = desc;
        }
        // Without an image, the message is signed with no thumbnail. Otherwise the thumbnail is
        // loaded first, and even a null result is assigned before signing.
        if (shareContent.image == null && TextUtils.isEmpty(shareContent.imageUrl)) {
            ShareMessageSender.requestSignature(shareContent, webpageObj, message, buildSendCallback(shareContent, message));
        } else {
            ShareImageUtil.prepareImage(shareContent, new ThumbnailCallback() {
                @Override
                public void onThumbReady(byte[] thumbData) {
                    message.thumbData = thumbData;
                    ShareMessageSender.requestSignature(shareContent, webpageObj, message, buildSendCallback(shareContent, message));
                }
            });
        }
        return true;
    }

    @Override
    protected boolean shareMusicLink(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.targetUrl)) {
            errorCode = 10102;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.audioUrl)) {
            errorCode = 10103;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10101;
            return false;
        }
        // The thumbnail is optional, so the music message is sent either way.
        if (shareContent.image == null && TextUtils.isEmpty(shareContent.imageUrl)) {
            sendMusic(shareContent, null);
        } else {
            ShareImageUtil.prepareImage(shareContent, new ThumbnailCallback() {
                @Override
                public void onThumbReady(byte[] thumbData) {
                    sendMusic(shareContent, thumbData);
                }
            });
        }
        return true;
    }

    public void sendMusic(final ShareContent shareContent, byte[] thumbData) {
        WXMusicObject musicObj = new WXMusicObject();
        // Combines the page and audio into one URL. For example, targetUrl P and audioUrl A give
        // "P#wechat_music_url=A".
        musicObj.musicUrl = shareContent.targetUrl + "#wechat_music_url=" + shareContent.audioUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObj;
        msg.title = FileProviderUtils.truncate(shareContent.title, titleMaxLength);
        if (!TextUtils.isEmpty(shareContent.text)) {
            msg.description = FileProviderUtils.truncate(shareContent.text, descMaxLength);
        }
        // thumbData is null when there was no image or when preparing the image produced nothing,
        // and then the field is left unset.
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }
        ShareMessageSender.requestSignature(shareContent, musicObj, msg, buildSendCallback(shareContent, msg));
    }

    @Override
    protected boolean shareImage(final ShareContent shareContent) {
        String imagePath = shareContent.imageUrl;
        if (shareContent.image == null && TextUtils.isEmpty(imagePath)) {
            errorCode = 10051;
            return false;
        }
        final BitmapSaver bitmapSaver = new BitmapSaver();
        // imageUrl takes precedence over the in-memory bitmap when both are present.
        if (!TextUtils.isEmpty(imagePath)) {
            // A local path is sent as is. A remote one is first saved through saveImage, and a
            // failed save only reports 10055.
            if (bitmapSaver.isLocalPath(imagePath)) {
                sendImage(shareContent, imagePath);
            } else {
                bitmapSaver.saveImage(shareContent, new ImageSaveCallback() {
                    @Override
                    public void onImageSaved(String savePath) {
                        sendImage(shareContent, savePath);
                    }

                    @Override
                    public void onSaveFailed() {
                        ShareEvent.reportError(10055, shareContent);
                    }
                }, false);
            }
        } else {
            // The bitmap is saved synchronously. An empty returned path sends nothing but still
            // returns true without setting errorCode.
            String path = bitmapSaver.saveBitmap(shareContent.image);
            if (!TextUtils.isEmpty(path)) {
                sendImage(shareContent, path);
            }
        }
        return true;
    }

    public void sendImage(ShareContent shareContent, String imagePath) {
        WXImageObject imageObject = new WXImageObject();
        final WXMediaMessage message = new WXMediaMessage(imageObject);
        // When the WeChat API level passes isWxApiSupported and a FileProvider is needed, the path
        // is converted to a provider path for "com.tencent.mm". Otherwise the raw path is used.
        if (isWxApiSupported() && FileProviderUtils.needsFileProvider()) {
            imageObject.imagePath = FileProviderUtils.getProviderPath(context, "com.tencent.mm", imagePath);
        } else {
            imageObject.imagePath = imagePath;
        }
        // Image messages skip the signature request and go straight to sendMessage.
        sendMessage(message, getScene(shareContent), shareContent);
    }

    @Override
    protected boolean shareFile(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.fileUrl)) {
            errorCode = 10071;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.fileName)) {
            errorCode = 10072;
            return false;
        }
        // The file is downloaded asynchronously. A failed download reports 10073, and nothing is
        // sent.
        ShareVideoFetcher.getInstance().fetchFile(shareContent, new ShareDownloadCallback() {
            @Override
            public void onDownloaded(String filePath) {
                sendFile(shareContent, filePath);
            }

            @Override
            public void onDownloadFailed() {
                ShareEvent.reportError(10073, shareContent);
            }
        });
        return true;
    }

    public void sendFile(ShareContent shareContent, String filePath) {
        WXFileObject fileObject;
        // Uses the same provider-path rule as sendImage, so WeChat gets a readable path when one
        // is needed.
        if (isWxApiSupported() && FileProviderUtils.needsFileProvider()) {
            fileObject = new WXFileObject(FileProviderUtils.getProviderPath(context, "com.tencent.mm", filePath));
        } else {
            fileObject = new WXFileObject(filePath);
        }
        final WXMediaMessage message = new WXMediaMessage(fileObject);
        message.title = shareContent.fileName;
        // File messages always use scene 0 and are not signed.
        sendMessage(message, 0, shareContent);
    }

    @Override
    protected boolean shareByChannel(ShareContent shareContent) {
        // Only the WX channel dispatches on content type through the parent class. Every other
        // channel is shared as a video, whatever its content type.
        if (shareContent.channelType == ShareChannelType.WX) {
            return super.shareByChannel(shareContent);
        } else {
            return shareVideo(shareContent);
        }
    }

    private boolean shareVideo(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.targetUrl)) {
            errorCode = 10065;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.title)) {
            errorCode = 10064;
            return false;
        }

        WXVideoObject videoObject = new WXVideoObject();
        // targetUrl becomes the video URL, so an empty one is rejected earlier with 10065.
        videoObject.videoUrl = shareContent.targetUrl;
        final WXMediaMessage message = new WXMediaMessage(videoObject);
        message.title = FileProviderUtils.truncate(shareContent.title, titleMaxLength);
        String desc = FileProviderUtils.truncate(shareContent.text, descMaxLength);
        if (!TextUtils.isEmpty(desc)) {
            message.description = desc;
        }

        // Uses the same thumbnail handling as shareWebpage: sign immediately without an image, or
        // after preparing the thumbnail.
        if (shareContent.image == null && TextUtils.isEmpty(shareContent.imageUrl)) {
            ShareMessageSender.requestSignature(shareContent, videoObject, message, buildSendCallback(shareContent, message));
        } else {
            ShareImageUtil.prepareImage(shareContent, new ThumbnailCallback() {
                @Override
                public void onThumbReady(byte[] thumbData) {
                    message.thumbData = thumbData;
                    ShareMessageSender.requestSignature(shareContent, videoObject, message,
                            buildSendCallback(shareContent, message));
                }
            });
        }
        return true;
    }

    public SignatureRequest.ShareAuthCallback buildSendCallback(final ShareContent shareContent, final WXMediaMessage message) {
        // Derives the scene from the channel type, so WX gives 0 and other channels give 1.
        return buildSendCallbackForScene(shareContent, getScene(shareContent), message);
    }

    public SignatureRequest.ShareAuthCallback buildSendCallbackForScene(final ShareContent shareContent, final int scene, final WXMediaMessage message) {
        return new SignatureRequest.ShareAuthCallback() {
            @Override
            public void onResult(boolean success, String msgSignature) {
                // On success, the returned signature is stored on the message before sending. On
                // failure, an error is shown and 10300 is reported, and nothing is sent.
                if (success) {
                    message.msgSignature = msgSignature;
                    sendMessage(message, scene, shareContent);
                } else {
                    ShareErrorUtils.showError(context, shareContent,
                            213, 2131886685);
                    ShareEvent.reportError(10300, shareContent);
                }
            }
        };
    }

    public void sendMessage(final WXMediaMessage message, int scene, final ShareContent shareContent) {
        final SendMessageToWX.Req msg = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two sends in the same
        // millisecond share an id.
        msg.transaction = String.valueOf(System.currentTimeMillis());
        msg.message = message;
        msg.scene = scene;
        // The sender is chosen by shareStrategy. notifyCallback runs only when that sender reports
        // success.
        if (ShareSenderFactory.obtain(shareContent.shareStrategy).send(context, wxApi, shareContent, msg)) {
            notifyCallback();
        }
    }

    public boolean isWxApiSupported() {
        // False when registration failed. Otherwise the installed app's supported API level must
        // reach the fixed threshold.
        return wxApi != null && wxApi.getWXAppSupportAPI() >= 654314752;
    }

    @Override
    public String getPackageName() {
        // The WeChat package; the same string is passed as the FileProvider target in sendImage
        // and sendFile.
        return "com.tencent.mm";
    }

    @Override
    protected String getClassName() {
        // The target activity class that this handler reports for intent-based sharing.
        return "com.tencent.mm.ui.tools.ShareImgUI";
    }
}
