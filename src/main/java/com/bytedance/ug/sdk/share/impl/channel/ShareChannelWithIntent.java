/*
 * Shares content to another app through ACTION_SEND or ACTION_SEND_MULTIPLE intents aimed at the
 * package, and optionally the activity class, that a subclass supplies. isSupported first checks
 * that the target is installed and the content is valid, then dispatchByType routes by content
 * type to a shareX method. That method validates fields, turns images or videos into Uris (saving
 * bitmaps or downloading remote files first) and calls a sendX helper. A failing shareX method
 * writes errorCode, which isSupported then reports, while each success sends event 10000 itself.
 * Remote images and videos finish asynchronously, so those paths return true before the intent is
 * sent.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.impl.callback.ImageSaveCallback;
import com.bytedance.ug.sdk.share.impl.callback.UrlSaveCallback;
import com.bytedance.ug.sdk.share.impl.dialog.DialogFactory;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.download.BitmapSaver;
import com.bytedance.ug.sdk.share.impl.download.FileDownloader;
import com.bytedance.ug.sdk.share.impl.manager.ShareManager;
import com.bytedance.ug.sdk.share.impl.util.AppUtils;
import com.bytedance.ug.sdk.share.impl.util.UriUtils;
import com.bytedance.ug.sdk.share.impl.util.UrlUtils;

import java.util.ArrayList;

public abstract class ShareChannelWithIntent extends BaseShareChannel {
    // Error code reported through ShareEvent when sharing fails
    protected int errorCode = 10014;

    public ShareChannelWithIntent(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported(final ShareContent shareContent) {
        content = shareContent;
        if (!isAvailable()) {
            String schemaError = ShareManager.getInstance().resolve(shareContent.shareChannelType);
            if (!TextUtils.isEmpty(schemaError)) {
                DialogFactory.getInstance().showDialog(context, schemaError);
            }
            ShareEventReporter.reportEvent(shareContent, schemaError);
            return false;
        }

        // validateContent keeps BaseShareChannel's always-true default here; a subclass that
        // rejects content makes this return false without any errorCode event.
        if (!validateContent(shareContent)) {
            return false;
        }

        // errorCode holds whatever the last failing branch wrote, so it is meaningful only after
        // dispatch fails; it is not reset on success.
        boolean success = dispatchByType(shareContent);
        if (!success) {
            ShareEvent.send(errorCode, shareContent);
        }
        return success;
    }

    /**
     * The null checks come before the switch because every shareX method dereferences shareContent
     * and the send helpers need context; any type not listed goes to shareAll.
     */
    protected boolean dispatchByType(final ShareContent shareContent) {
        if (context == null) {
            errorCode = 10012;
            return false;
        }

        if (shareContent == null) {
            errorCode = 10013;
            return false;
        }

        switch (shareContent.shareContentType){
            case H5:
                return shareH5(shareContent);
            case TEXT_IMAGE:
                return shareTextAndImage(shareContent);
            case TEXT:
                return shareText(shareContent);
            case IMAGE:
                return shareImages(shareContent);
            case VIDEO:
                return shareVideo(shareContent);
            case FILE:
                return shareFile(shareContent);
            case MINI_APP:
                return shareMiniApp(shareContent);
            case AUDIO:
                return shareAudio(shareContent);
            case SUPER_GROUP:
                return shareSuperGroup(shareContent);
            default:
                return shareAll(shareContent);
        }
    }

    /**
     * Tries each handler in a fixed order and stops at the first that returns true, so only one
     * share is sent. Each failing handler overwrites errorCode and fallback runs last, so when all
     * fail the reported code is 10014, not the first failure's code. For example, content with
     * text and no url fails shareH5 with 10021. shareTextAndImage then succeeds if an image is
     * present; otherwise it fails with 10032 and shareText sends the plain text.
     */
    protected boolean shareAll(final ShareContent shareContent) {
        return shareH5(shareContent) ||
                shareTextAndImage(shareContent) ||
                shareText(shareContent) ||
                shareImages(shareContent) ||
                shareVideo(shareContent) ||
                shareFile(shareContent) ||
                shareMiniApp(shareContent) ||
                shareAudio(shareContent) ||
                shareSuperGroup(shareContent) || fallback();
    }

    protected boolean shareH5(final ShareContent shareContent) {
        String url = shareContent.targetUrl;
        if (TextUtils.isEmpty(url)) {
            errorCode = 10021;
            return false;
        }

        String text = shareContent.text;
        if (TextUtils.isEmpty(text)) {
            errorCode = 10022;
            return false;
        }

        boolean success = sendText(text + "" + url);
        if (success) {
            ShareEvent.send(10000, shareContent);
        }
        return success;
    }

    protected boolean shareTextAndImage(final ShareContent shareContent) {
        // Image presence is checked before text, so content lacking both reports 10032.
        if (isEmptyContent(shareContent)) {
            errorCode = 10032;
            return false;
        }

        String text = shareContent.text;
        if (TextUtils.isEmpty(text)) {
            errorCode = 10031;
            return false;
        }

        BitmapSaver saver = new BitmapSaver();

        // Sources are tried in priority order, the bitmap list, then imageUrl, then the single
        // imageBitmap, and only the first one present is used.
        if (shareContent.imageBitmaps != null && !shareContent.imageBitmaps.isEmpty()) {
            ArrayList<Uri> images = new ArrayList<>();
            ArrayList<Bitmap> bitmaps = shareContent.imageBitmaps;
            for (int i = 0; i < bitmaps.size(); ++i) {
                // Bitmaps that fail to save are skipped, so the intent may carry fewer images than
                // were given.
                String imagePath = saver.saveBitmap(bitmaps.get(i));
                if (!TextUtils.isEmpty(imagePath)) {
                    images.add(UriUtils.toUri(context, imagePath, false));
                }
            }
            boolean success = sendTextWithImages(shareContent.text, images);
            if (success) {
                ShareEvent.send(10000, shareContent);
            }
            return success;
        } else if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            // Determine whether it is a local path
            if (saver.isLocalPath(shareContent.imageUrl)) {
                boolean success = sendTextWithImage(shareContent.text, UriUtils.toUri(context, shareContent.imageUrl, false));
                if (success) {
                    ShareEvent.send(10000, shareContent);
                }
                return success;
            } else {
                // A remote url is saved asynchronously and its result is reported from the
                // callback, so this branch returns true before the intent has been started, and
                // isSupported then sends no error event.
                saver.saveImageAsync(shareContent, new ImageSaveCallback() {
                    @Override
                    public void onSuccess(String imagePath) {
                        boolean success = sendTextWithImage(shareContent.text, UriUtils.toUri(context, imagePath, false));
                        if (success) {
                            ShareEvent.send(10000, shareContent);
                        }
                    }

                    @Override
                    public void onFailure() {
                        ShareEvent.send(10034, shareContent);
                    }
                }, false);
                return true;
            }
        } else if (shareContent.imageBitmap != null) {
            String imagePath = saver.saveBitmapFile(shareContent.imageBitmap);
            if (!TextUtils.isEmpty(imagePath)) {
                boolean success = sendTextWithImage(shareContent.text, UriUtils.toUri(context, imagePath, false));
                if (success) {
                    ShareEvent.send(10000, shareContent);
                }
                return success;
            }
        }

        // Reached when the bitmap list is empty and there is no imageUrl or imageBitmap, or when
        // the single bitmap fails to save; errorCode is left as it was.
        return false;
    }

    /**
     * True only when no image source field is set at all; a non-null but empty imageBitmaps list
     * counts as content.
     */
    private boolean isEmptyContent(final ShareContent shareContent) {
        return TextUtils.isEmpty(shareContent.imageUrl) && shareContent.imageBitmap == null && shareContent.imageBitmaps == null;
    }

    protected boolean shareText(final ShareContent shareContent) {
        String text = shareContent.text;
        if (TextUtils.isEmpty(text)) {
            errorCode = 10041;
            return false;
        }

        boolean success = sendText(text);
        if (success) {
            ShareEvent.send(10000, shareContent);
        }
        return success;
    }

    /**
     * Follows the same source order and asynchronous handling as shareTextAndImage, but sends no
     * text and needs none to succeed.
     */
    protected boolean shareImages(final ShareContent shareContent) {//处理多图及单图问题
        if (isEmptyContent(shareContent)) {
            errorCode = 10051;
            return false;
        }

        BitmapSaver saver = new BitmapSaver();

        if (shareContent.imageBitmaps != null && !shareContent.imageBitmaps.isEmpty()) {
            ArrayList<Uri> images = new ArrayList<>();
            ArrayList<Bitmap> bitmaps = shareContent.imageBitmaps;
            for (int i = 0; i < bitmaps.size(); ++i) {
                String imagePath = saver.saveBitmap(bitmaps.get(i));
                if (!TextUtils.isEmpty(imagePath)) {
                    images.add(UriUtils.toUri(context, imagePath, false));
                }
            }

            boolean success = sendImages(images);
            if (success) {
                ShareEvent.send(10000, shareContent);
            }
            return success;
        } else if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            // Determine whether it is a local path
            if (saver.isLocalPath(shareContent.imageUrl)) {
                boolean success = sendImage(UriUtils.toUri(context, shareContent.imageUrl, false));
                if (success) {
                    ShareEvent.send(10000, shareContent);
                }
                return success;
            } else {
                // Returns true at once; the success event or failure code 10055 is sent from the
                // callback after the remote image is saved.
                saver.saveImageAsync(shareContent, new ImageSaveCallback() {
                    @Override
                    public void onSuccess(String imagePath) {
                        boolean success = sendImage(UriUtils.toUri(context, imagePath, false));
                        if (success) {
                            ShareEvent.send(10000, shareContent);
                        }
                    }

                    @Override
                    public void onFailure() {
                        ShareEvent.send(10055, shareContent);
                    }
                }, false);
                return true;
            }
        } else if (shareContent.imageBitmap != null) {
            String imagePath = saver.saveBitmapFile(shareContent.imageBitmap);
            if (!TextUtils.isEmpty(imagePath)) {
                boolean success = sendImage(UriUtils.toUri(context, imagePath, false));
                if (success) {
                    ShareEvent.send(10000, shareContent);
                }
                return success;
            }
        }

        return false;
    }

    protected boolean shareVideo(final ShareContent shareContent) {
        // Only videoUrl is consulted, so content without it fails with 10061 whatever its other
        // fields hold.
        if (TextUtils.isEmpty(shareContent.videoUrl)) {
            errorCode = 10061;
            return false;
        }

        // A local path is shared directly, a remote url is downloaded first
        if (!UrlUtils.isUrl(shareContent.videoUrl)) {
            boolean success = sendVideo(UriUtils.toUri(context, shareContent.videoUrl, true));
            if (success) {
                ShareEvent.send(10000, shareContent);
            }
            return success;
        } else {
            // The download runs asynchronously, so the method falls through to return true before
            // the video is sent; a failed download is reported from onFailure with 10066.
            FileDownloader downloader = new FileDownloader();
            downloader.download(shareContent, new UrlSaveCallback() {
                @Override
                public void onSuccess(String videoPath) {
                    boolean success = sendVideo(UriUtils.toUri(context, videoPath, true));
                    if (success) {
                        ShareEvent.send(10000, shareContent);
                    }
                }

                @Override
                public void onFailure() {
                    ShareEvent.send(10066, shareContent);
                }
            });
        }

        return true;
    }

    /**
     * The file, audio, mini-app and super-group handlers only set their codes and fail, so a
     * subclass overrides them to support those types; shareAll still runs them, and each
     * overwrites errorCode before fallback.
     */
    protected boolean shareFile(final ShareContent shareContent) {
        this.errorCode = 10070;
        return false;
    }

    protected boolean shareAudio(final ShareContent shareContent) {
        this.errorCode = 10100;
        return false;
    }

    protected boolean shareMiniApp(final ShareContent shareContent) {
        this.errorCode = 10085;
        return false;
    }

    protected boolean shareSuperGroup(final ShareContent shareContent) {
        this.errorCode = 10200;
        return false;
    }

    /**
     * With no class name the intent is limited to the channel's package and the system picks the
     * activity there; otherwise it names the exact activity. Every send helper repeats this
     * targeting.
     */
    protected boolean sendText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // Whether the share counts as a success rests entirely on the value AppUtils.startIntent
        // returns.
        return AppUtils.startIntent(context, intent);
    }

    /**
     * The Uri list goes under EXTRA_STREAM as a parcelable list, so an empty list from failed
     * bitmap saves is still sent.
     */
    protected boolean sendTextWithImages(String text, ArrayList<Uri> images) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return AppUtils.startIntent(context, intent);
    }

    protected boolean sendImages(ArrayList<Uri> images) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);

        return AppUtils.startIntent(context, intent);

    }

    protected boolean sendTextWithImage(String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return AppUtils.startIntent(context, intent);

    }

    protected boolean sendImage(Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_STREAM, image);

        return AppUtils.startIntent(context, intent);
    }

    /**
     * The Uri comes from shareVideo, built from either the local path or the downloaded file path.
     */
    protected boolean sendVideo(Uri video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra(Intent.EXTRA_STREAM, video);

        return AppUtils.startIntent(context, intent);
    }

    /**
     * Replaces the base class's always-true default, so an installed-package check on
     * getPackageName gates every share made through isSupported.
     */
    @Override
    public boolean isAvailable() {
        return AppUtils.isPackageInstalled(getPackageName());
    }

    /**
     * As the last step of shareAll, it sets errorCode back to its initial value, so the reported
     * code is 10014 whenever every handler failed.
     */
    protected boolean fallback() {
        this.errorCode = 10014;
        return false;
    }

    /**
     * Forwards the channel type to the content's event callback and does nothing when content or
     * callback is missing; content is the value last stored by isSupported.
     */
    protected void notifyCallback() {
        if (content != null && content.eventCallback != null) {
            content.eventCallback.onEvent(content.shareChannelType);
        }
    }

    /**
     * Null by default, which makes the send helpers target the package alone; a subclass overrides
     * this to name a specific activity.
     */
    protected String getClassName() {
        return null;
    }
}
