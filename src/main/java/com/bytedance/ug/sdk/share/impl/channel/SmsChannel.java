/*
 * Shares content through the device's SMS app using an intent whose form depends on the API level.
 * From KITKAT it is an ACTION_SEND aimed at the default SMS package when one is set; before that
 * it is an ACTION_VIEW with the mms-sms type. isSupported stores the content and picks text, image
 * or video by content type. For other types it tries image with text, then text, then image alone,
 * then video. Network images and all videos are saved or downloaded first and launched from a
 * callback, so those paths report true once the save has started.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.impl.callback.ImageSaveCallback;
import com.bytedance.ug.sdk.share.impl.callback.UrlSaveCallback;
import com.bytedance.ug.sdk.share.impl.download.BitmapSaver;
import com.bytedance.ug.sdk.share.impl.download.FileDownloader;
import com.bytedance.ug.sdk.share.impl.util.AppUtils;
import com.bytedance.ug.sdk.share.impl.util.FileProviderUtils;
import com.bytedance.ug.sdk.share.impl.util.UrlUtils;

/**
 * 短信
 */
public class SmsChannel extends BaseShareChannel {

    public SmsChannel(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported(final ShareContent content) {
        // The content is stored in the inherited field before the null check, so even a rejected
        // call replaces the previous content.
        this.content = content;
        if (context == null || content == null) {
            return false;
        }

        ShareContentType contentType = content.shareContentType;
        switch (contentType) {
            case TEXT:
                return sendText(content);
            case TEXT_IMAGE:
                return sendImage(content, true);
            case IMAGE:
                return sendImage(content, false);
            case VIDEO:
                return sendVideo(content);
            default:
                break;
        }

        // The chain stops at the first true. For example, if imageUrl is empty and the text launch
        // fails, both sendImage calls return false, so sendVideo decides the result.
        return sendImage(content, true)
                || sendText(content)
                || sendImage(content, false)
                || sendVideo(content);
    }

    private boolean sendText(ShareContent content) {

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, formatText(content.title, content.targetUrl));
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            // With no default SMS app, the intent is left unpinned and the system chooses the
            // handler.
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            // Before KITKAT, the body goes in the sms_body extra instead of EXTRA_TEXT.
            intent.putExtra("sms_body", formatText(content.title, content.targetUrl));
        }

        // The event is sent before the launch, so it fires even if no activity starts.
        ShareEvent.sendEvent(10000, content);
        return AppUtils.startActivity(context, intent);
    }

    private boolean sendImage(final ShareContent content, final boolean hasText) {
        if (TextUtils.isEmpty(content.imageUrl)) {
            return false;
        }

        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
            // hasText adds the same title-and-link body that sendText uses, while image-only
            // shares carry just the stream.
            if (hasText) {
                intent.putExtra(Intent.EXTRA_TEXT, formatText(content.title, content.targetUrl));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            if (hasText) {
                intent.putExtra("sms_body", formatText(content.title, content.targetUrl));
            }
        }

        // A local path is turned into a Uri by FileProviderUtils and launched synchronously, so
        // the return value reflects the launch.
        if (!UrlUtils.isNetUrl(content.imageUrl)) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUri(content.imageUrl));
            ShareEvent.sendEvent(10000, content);
            return AppUtils.startActivity(context, intent);
        }

        // A remote image is saved first, and the event and launch happen only in onSuccess. The
        // true returned below therefore means only that the save was requested.
        BitmapSaver bitmapSaver = new BitmapSaver();
        bitmapSaver.saveImage(content, new ImageSaveCallback() {
            @Override
            public void onSuccess(String localUrl) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUri(localUrl));
                ShareEvent.sendEvent(10000, content);
                AppUtils.startActivity(context, intent);
            }

            @Override
            public void onFailed() {

            }
        }, false);
        return true;
    }

    private boolean sendVideo(final ShareContent content) {
        // An empty videoUrl returns false, which lets isSupported's fallback chain end with false.
        if (TextUtils.isEmpty(content.videoUrl)) {
            return false;
        }

        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            // Before KITKAT, video shares carry no text body.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
        }

        FileDownloader fileDownloader = new FileDownloader();
        // Every video, local or remote, goes through FileDownloader. The final intent is completed
        // with the downloaded local file inside onSuccess.
        fileDownloader.downloadVideo(content, new UrlSaveCallback() {
            @Override
            public void onSuccess(String localUrl) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUri(localUrl));
                ShareEvent.sendEvent(10000, content);
                AppUtils.startActivity(context, intent);
            }

            @Override
            public void onFailed() {

            }
        });
        // This returns true once the download is requested, not when the message app opens.
        return true;
    }

    private String formatText(String title, String url) {
        // Nulls become empty strings before being passed as the two format arguments, with title
        // first and url second.
        title = (title == null) ? "" : title;
        url = (url == null) ? "" : url;

        return String.format(context.getString(2131886686), title, url);
    }

}
