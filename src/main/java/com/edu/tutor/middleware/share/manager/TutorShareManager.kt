/*
 * Sends a share request either to the Android system chooser or to a share SDK panel, and returns
 * whether the share UI was started. shareContent picks the path by channel. The System channel
 * goes to startShareBySystem, which builds an ACTION_SEND intent for the content type. Every other
 * channel goes to startShareBySdk, which checks that the target app is installed and accepts the
 * content type, fills a ShareContent.Builder and shows the SDK panel on the main thread. Local
 * files become FileProvider content URIs through getFileUri, and init should run before SDK shares
 * so the SDK holds its config.
 */
package com.edu.tutor.middleware.share.manager

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.files.isValidFile
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.ug.sdk.share.ShareSdk
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback
import com.bytedance.ug.sdk.share.api.config.ShareConfig
import com.bytedance.ug.sdk.share.api.entity.ShareContent
import com.bytedance.ug.sdk.share.api.entity.ShareContentType
import com.bytedance.ug.sdk.share.api.entity.ShareEvent
import com.bytedance.ug.sdk.share.api.entity.ShareExtras
import com.bytedance.ug.sdk.share.api.entity.ShareStrategy
import com.bytedance.ug.sdk.share.api.entity.ShareTextInfo
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType
import com.bytedance.ug.sdk.share.api.panel.config.PanelConfig
import com.bytedance.ug.sdk.share.impl.util.UrlUtils
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.middleware.share.ITutorShare
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent
import com.edu.tutor.middleware.share.impl.ClipboardShareImpl
import com.edu.tutor.middleware.share.impl.ShareActivityProvider
import com.edu.tutor.middleware.share.impl.ShareAppConfigImpl
import com.edu.tutor.middleware.share.impl.ShareAppIdProvider
import com.edu.tutor.middleware.share.impl.ShareDefaultImpl
import com.edu.tutor.middleware.share.impl.ShareDownloaderImpl
import com.edu.tutor.middleware.share.impl.ShareEventLoggerImpl
import com.edu.tutor.middleware.share.impl.ShareExecutorImpl
import com.edu.tutor.middleware.share.impl.ShareImageLoaderImpl
import com.edu.tutor.middleware.share.impl.ShareNetworkImpl
import com.edu.tutor.middleware.share.impl.SharePermissionImpl
import com.edu.tutor.middleware.share.impl.ShareUiProvider
import com.edu.tutor.middleware.share.toShareChannelType
import com.edu.tutor.middleware.share.util.TutorShareLog
import com.ss.android.agilelogger.ALog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TutorShareManager : ITutorShare {
    /**
     * Set by the first init call and never reset. The share methods only write it into their log
     * lines and never branch on it.
     */
    private var isInitialized = false

    override fun init() {
        // Later calls return here, so the SDK config is assembled and passed in at most once for
        // this object.
        if (isInitialized) {
            return
        }
        // The flag is set before the SDK calls below, so if one of them throws, later init calls
        // still skip setup.
        isInitialized = true
        ShareSdk.init(AppContext.application)
        // Each setter plugs a local implementation into the SDK. The BOE and debug flags come from
        // AppInfoService and fall back to false when getService yields null.
        val config: ShareConfig = ShareConfig.Builder()
            .setAppConfig(ShareAppConfigImpl())
            .setClipboardConfig(ClipboardShareImpl())
            .setDownloadConfig(ShareDownloaderImpl())
            .setEventConfig(ShareEventLoggerImpl())
            .setImageConfig(ShareImageLoaderImpl())
            .setExecutorConfig(ShareExecutorImpl())
            .setActivityConfig(ShareActivityProvider())
            .setPermissionConfig(SharePermissionImpl())
            .setAppIdConfig(ShareAppIdProvider())
            .setNetworkConfig(ShareNetworkImpl())
            .setDefaultConfig(ShareDefaultImpl())
            .setUiConfig(ShareUiProvider())
            .setCheckShareInfo(false)
            .setBoe(getService(AppInfoService::class)?.isBoe() ?: false)
            .setDebug(getService(AppInfoService::class)?.isApkDebuggable() ?: false)
            .config

        // This second init passes the assembled config, while the first call above passes only the
        // application.
        ShareSdk.init(AppContext.application, config)
    }

    /**
     * A true result means a chooser or panel was started or scheduled. A false result means a
     * check failed or an error reached an onError handler.
     */
    override fun shareContent(
        channel: TutorShareChannel, type: TutorShareType,
        shareContent: TutorShareContent
    ): Boolean {
        // System is the only channel that takes the chooser path. Any other channel is mapped with
        // toShareChannelType and handed to the SDK.
        return when (channel) {
            // 系统分享方式
            TutorShareChannel.System -> startShareBySystem(
                shareType =
                type, shareContent = shareContent
            )
            else -> startShareBySdk(
                shareChannelType = channel.toShareChannelType(),
                shareType =
                type, shareContent = shareContent
            )
        }
    }

    /**
     * 通过分享SDK进行分享
     */
    private fun startShareBySdk(
        shareChannelType: ShareChannelType,
        shareType: TutorShareType, shareContent: TutorShareContent
    ): Boolean {
        // The content is serialised to JSON only for this log line.
        TutorShareLog.log("startShareBySdk channel:${shareChannelType}, type=${shareType}, isInitialized=$isInitialized, content:${JsonConverter.toJson(shareContent)}.")
        // Install checks run before any content is built, so a missing target app fails at once
        // with a toast and false.
        if (shareChannelType == ShareChannelType.WX || shareChannelType ==
            ShareChannelType.WX_TIMELINE
        ) {
            if (!checkWxAppState()) {
                ToastManager.show("未安装微信，分享失败")
                return false
            }
        }
        // For the three DOUYIN channels the app must be installed first, and then the type must
        // fit the channel. DOUYIN_IM accepts URL or IMAGE, while DOUYIN_STORY and DOUYIN accept
        // IMAGE or VIDEO. For example, a TEXT share to DOUYIN_IM shows the unsupported-type toast
        // and returns false.
        if (shareChannelType == ShareChannelType.DOUYIN || shareChannelType ==
            ShareChannelType.DOUYIN_IM || shareChannelType == ShareChannelType.DOUYIN_STORY
        ) {
            if (!checkDouYinAppState()) {
                ToastManager.show("未安装抖音，分享失败")
                return false
            } else {
                if (shareChannelType == ShareChannelType.DOUYIN_IM && !checkDouYinIMShareType(
                        shareType
                    )
                ) {
                    ToastManager.show("不支持该分享类型")
                    return false
                }
                if (shareChannelType == ShareChannelType.DOUYIN_STORY && !checkDouYinStoryShareType(
                        shareType
                    )
                ) {
                    ToastManager.show("不支持该分享类型")
                    return false
                }
                if (shareChannelType == ShareChannelType.DOUYIN && !checkDouYinShareType(shareType)) {
                    ToastManager.show("不支持该分享类型")
                    return false
                }
            }
        }
        // Despite its name, this holds the ShareContent builder. It is filled in below and built
        // only inside the coroutine that shows the panel.
        val contentType = ShareContent.Builder()
        contentType.setShareChannelType(shareChannelType)
        contentType.setShareStrategy(ShareStrategy.NORMAL)
        // The callback only logs the SDK result. This method's return value does not depend on
        // whether the user finished the share.
        contentType.setEventCallBack(object : ShareEventCallback.Adapter() {
            override fun onShareResultEvent(result: ShareEvent) {
                TutorShareLog.log("onShareResultEvent result:${JsonConverter.toJson(result)}")
            }
        })
        // Text and title are set for every type, and the TEXT branch later overwrites the title
        // with textContent.
        contentType.setText(shareContent.text)
        contentType.setTitle(shareContent.title)
        when (shareType) {
            TutorShareType.URL -> {
                contentType.setTargetUrl(shareContent.linkUrl)
                // Without a link image URL, a bundled drawable decoded from the resource id
                // becomes the image. Otherwise the URL is passed on for the SDK to load.
                if (shareContent.linkImageUrl.isNullOrEmpty()) {
                    val decodeResource = BitmapFactory.decodeResource(
                        AppContext.context.resources,
                        2131230821
                    )
                    contentType.setImage(decodeResource)
                } else {
                    contentType.setImageUrl(shareContent.linkImageUrl)
                }
                // The link is also passed as extra text info, next to the target URL.
                val shareExtras = ShareExtras()
                val textInfo = ShareTextInfo()
                textInfo.text = shareContent.linkUrl
                shareExtras.textInfo = textInfo
                contentType.setExtraParams(shareExtras)
                contentType.setShareContentType(ShareContentType.H5)
                contentType.setSystemShareType(ShareContentType.H5)
            }

            TutorShareType.TEXT -> {
                contentType.setTitle(shareContent.textContent)
                val shareExtras = ShareExtras()
                val textInfo = ShareTextInfo()
                textInfo.text = shareContent.textContent
                shareExtras.textInfo = textInfo
                contentType.setExtraParams(shareExtras)
                contentType.setShareContentType(ShareContentType.TEXT)
                contentType.setSystemShareType(ShareContentType.TEXT)
            }

            // The same imageUrl serves as both the visible and the hidden image URL, and the
            // bitmap is set as well.
            TutorShareType.IMAGE -> {
                contentType.setImageUrl(shareContent.imageUrl)
                contentType.setHiddenImageUrl(shareContent.imageUrl)
                contentType.setImage(shareContent.imageBitmap)
                contentType.setShareContentType(ShareContentType.IMAGE)
                contentType.setSystemShareType(ShareContentType.IMAGE)
            }

            TutorShareType.VIDEO -> {
                contentType.setVideoUrl(shareContent.videoUrl)
                // The video name falls back to text and then to an empty string, so setVideoName
                // never receives null.
                contentType.setVideoName(shareContent.videoName ?: (shareContent.text ?: ""))
                contentType.setShareContentType(ShareContentType.VIDEO)
                contentType.setSystemShareType(ShareContentType.VIDEO)
            }

            TutorShareType.FILE -> {
                // FILE shares need a local path, meaning a non-empty value that UrlUtils.isUrl
                // rejects. Any value isUrl accepts, or an empty one, returns false before a panel
                // is shown.
                if (!UrlUtils.isUrl(shareContent.fileUrl) && !shareContent.fileUrl.isNullOrEmpty()) {
                    val fileName = shareContent.fileName
                    // The file name falls back to text and then to an empty string.
                    contentType.setFileName(fileName ?: (shareContent.text ?: ""))
                    contentType.setFileUrl(shareContent.fileUrl)
                    contentType.setShareContentType(ShareContentType.FILE)
                    contentType.setSystemShareType(ShareContentType.FILE)
                } else {
                    return false
                }

            }
        }
        // The panel needs an activity. With no top activity the builder is discarded and false is
        // returned.
        val activity = AppContextHolder.getTopActivity()
        if (activity != null) {
            // Because showPanel runs in a launched coroutine, this method returns true before the
            // panel appears, and the result does not depend on showPanel succeeding.
            GlobalScope.launch(Dispatchers.Main) {
                ShareSdk.showPanel(
                    PanelConfig.Builder(activity)
                        .setPanelId("520947_hippo_system_1")
                        .setShareContent(contentType.build())
                        .setCancelable(true)
                        .setChannelList(null)
                        .setFullScreen(false)
                        .build()
                )
            }
            return true
        }
        return false
    }

    /**
     * 通过系统进行分享
     */
    private fun startShareBySystem(shareType: TutorShareType, shareContent: TutorShareContent):
            Boolean {
        // Unlike the SDK path, this path does no install check, because the system chooser lists
        // whatever apps can handle the intent.
        TutorShareLog.log("startShareBySystem type=${shareType}, isInitialized=$isInitialized, shareContent:$shareContent.")
        // TEXT and URL both fall to the else branch, which sends linkUrl when present and
        // textContent otherwise.
        return when (shareType) {
            TutorShareType.FILE -> systemShareFile(shareContent)
            TutorShareType.IMAGE -> systemShareImage(shareContent)
            TutorShareType.VIDEO -> systemShareVideo(shareContent)
            else -> systemShareTextOrUrl(shareContent)
        }
    }

    /**
     * 基于系统分享视频
     */
    private fun systemShareVideo(shareContent: TutorShareContent): Boolean {
        // The whole body runs inside runSafely. An error passed to onError is logged, shown as a
        // toast and mapped to false, which is then cast to Boolean.
        return AsyncRunner.runSafely(action = {
            val topActivity = AppContextHolder.getTopActivity()
            if (topActivity == null) {
                // A missing top activity is checked first, because startActivity needs an activity
                // context.
                TutorShareLog.showShareLogToast("分享失败，稍后重试~")
                TutorShareLog.log("share video error, top activity is null.")
                return@runSafely false
            }
            val videoPath = shareContent.videoUrl
            if (videoPath.isNullOrEmpty()) {
                // videoUrl is treated as a local file path here, not a remote URL.
                TutorShareLog.showShareLogToast("分享路径异常，稍后重试~")
                TutorShareLog.log("share video error, video path is null.")
                return@runSafely false
            } else {
                // This check uses File.exists, and getFileUri checks again with isValidFile before
                // it builds the URI.
                if (!File(videoPath).exists()) {
                    TutorShareLog.showShareLogToast("分享路径异常，稍后重试~")
                    TutorShareLog.log("share video error, video file is not exists.")
                    return@runSafely false
                }
            }
            val videoUri: Uri =
                Uri.parse(getFileUri(context = AppContext.context, fileUrl = videoPath) ?: return@runSafely false)
            val intent = Intent(Intent.ACTION_SEND)
            intent.setDataAndType(videoUri, "video/mp4")
            intent.type = "video/mp4"
            intent.putExtra(Intent.EXTRA_STREAM, videoUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            topActivity.startActivity(
                Intent.createChooser(
                    intent,
                    shareContent.videoName ?: "分享视频"
                )
            )
            true
        }, onError = {
            TutorShareLog.log("systemShareVideo error：$it")
            TutorShareLog.showShareLogToast("分享失败，稍后重试~")
            ALog.e(pdfTag(), "分享失败，稍后重试~")
            false
        }) as Boolean
    }

    /**
     * 基于系统的分享图片
     */
    private fun systemShareImage(shareContent: TutorShareContent): Boolean {
        // Follows the same flow as systemShareVideo. It needs a top activity and an existing local
        // file, then sends a content URI with the image/png type and temporary read permission to
        // the chooser.
        return AsyncRunner.runSafely(action = {
            val topActivity = AppContextHolder.getTopActivity()
            if (topActivity == null) {
                TutorShareLog.showShareLogToast("分享失败，稍后重试~")
                TutorShareLog.log("share image error, top activity is null.")
                return@runSafely false
            }
            val imagePath = shareContent.imageUrl
            if (imagePath.isNullOrEmpty()) {
                // imageUrl is treated as a local file path here, while the SDK path passes it on
                // as an image URL.
                TutorShareLog.showShareLogToast("分享路径异常，稍后重试~")
                TutorShareLog.log("share image error, image path is null.")
                return@runSafely false
            } else {
                if (!File(imagePath).exists()) {
                    TutorShareLog.showShareLogToast("分享路径异常，稍后重试~")
                    TutorShareLog.log("share image error, image file is not exists.")
                    return@runSafely false
                }
            }
            val imageUri: Uri =
                Uri.parse(getFileUri(context = AppContext.context, fileUrl =
                imagePath) ?: return@runSafely false)
            val intent = Intent(Intent.ACTION_SEND)
            intent.setDataAndType(imageUri, "image/png")
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            topActivity.startActivity(Intent.createChooser(intent, "分享图片"))
            true
        }, onError = {
            TutorShareLog.log("systemShareImage error：$it")
            TutorShareLog.showShareLogToast("分享失败，稍后重试~")
            ALog.e(pdfTag(), "分享失败，稍后重试~")
            false
        }) as Boolean
    }

    /**
     * 基于系统分享文本或链接
     */
    private fun systemShareTextOrUrl(shareContent: TutorShareContent): Boolean {
        // Only a top activity is required, and no file URI is built. The chooser is started on a
        // second getTopActivity lookup.
        return AsyncRunner.runSafely(action = {
            val topActivity = AppContextHolder.getTopActivity()
            if (topActivity == null) {
                TutorShareLog.showShareLogToast("分享失败，稍后重试~")
                TutorShareLog.log("share text or url error, top activity is null.")
                return@runSafely false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            if (shareContent.linkUrl.isNullOrEmpty()) {
                // With no linkUrl, textContent is sent, or an empty string when textContent is
                // also null.
                intent.putExtra(Intent.EXTRA_TEXT, shareContent.textContent ?: "")
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, shareContent.linkUrl)
            }
            val chooserIntent = Intent.createChooser(intent, null)
            AppContextHolder.getTopActivity()?.startActivity(chooserIntent)
            true
        }, onError = {
            TutorShareLog.log("systemShareTextOrUrl error：$it")
            TutorShareLog.showShareLogToast("分享失败，稍后重试~")
            ALog.e(pdfTag(), "分享失败，稍后重试~")
            false
        }) as Boolean
    }

    /**
     * 基于系统的分享文件，目前仅支持PDF文件
     */
    private fun systemShareFile(shareContent: TutorShareContent): Boolean {
        // Every file is sent with the application/pdf type whatever its extension, and
        // shareContent.title becomes the chooser title.
        return AsyncRunner.runSafely(action = {
            val topActivity = AppContextHolder.getTopActivity()
            val filePath = shareContent.fileUrl
            // 目前支持的系统分享都需要传递一个文件
            if (topActivity == null || filePath.isNullOrBlank()
            ) {
                // One check covers both a missing activity and a blank path, so both cases give
                // the same toast and return false.
                TutorShareLog.log("shareFileBySystem filePath is empty")
                TutorShareLog.showShareLogToast("分享失败，稍后重试~")
                TutorShareLog.log("share file error, top activity is null or file url is null.")
                return@runSafely false
            }
            val contentUri = getFileUri(AppContext.context, filePath) ?: return@runSafely false
            val fileUri = Uri.parse(contentUri.toString())
            val intent = Intent(Intent.ACTION_SEND)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "application/pdf"
            intent.setDataAndType(fileUri, "application/pdf")
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            TutorShareLog.log("shareFileBySystem uri=$fileUri")
            val activity = AppContextHolder.getTopActivity()
            if (activity != null) {
                // The chooser starts only if this second lookup finds an activity. True is
                // returned once the URI has been built either way.
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        shareContent.title
                    )
                )
            }
            true
        }, onError = {
            TutorShareLog.log("systemShareFile error：$it")
            TutorShareLog.showShareLogToast("分享失败，稍后重试~")
            ALog.e(pdfTag(), "分享失败，稍后重试~")
            false
        }) as Boolean
    }

    /**
     * 获取文件的 FileProvider Uri，并授权微信和抖音读取
     */
    fun getFileUri(context: Context, fileUrl: String): String? {
        return AsyncRunner.runSafely(action = {
            val file = File(fileUrl)
            TutorShareLog.log("file exists:${file.isValidFile}, real exists:${file.exists()}")
            if (!file.isValidFile) {
                TutorShareLog.log("filePath:$fileUrl is not exists")
                TutorShareLog.showShareLogToast("分享路径异常，稍后重试~")
                TutorShareLog.log("share file error, file is not exists.")
                return@runSafely null
            }
            val authority = AppContext.context.packageName + ".ug.sdk.share.fileprovider"
            val uriForFile = FileProvider.getUriForFile(context, authority, file)
            context.grantUriPermission(
                "com.tencent.mm", uriForFile,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            context.grantUriPermission(
                "com.ss.android.ugc.aweme", uriForFile,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            context.grantUriPermission(
                "com.ss.android.ugc.aweme.lite", uriForFile,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            val fileUriString = uriForFile.toString()
            TutorShareLog.log("getFileUri：file=$file uri=$fileUriString")
            fileUriString
        }, tag = "TutorShareLog", onError = { null }) as String?
    }

    /**
     * Left empty, so isInitialized and the SDK config set by init stay in place.
     */
    override fun release() {
    }

    override fun setLogState(isOpen: Boolean) {
        // This governs TutorShareLog toasts only. The ToastManager messages in startShareBySdk are
        // shown directly.
        TutorShareLog.setToastEnabled(isOpen)
    }

    override fun checkWxAppState(): Boolean {
        // The WX package name comes from the SDK rather than being written out here.
        return isInstalledApp(ShareChannelType.getSharePackageName(ShareChannelType.WX))
    }

    override fun checkDouYinAppState(): Boolean {
        // Either of the two package names counts, so a device with only the second one installed
        // still passes.
        return isInstalledApp("com.ss.android.ugc.aweme") ||
                isInstalledApp("com.ss.android.ugc.aweme.lite")
    }

    /**
     * This lists the content types DOUYIN_IM accepts, and startShareBySdk rejects any other type
     * for that channel.
     */
    private fun checkDouYinIMShareType(shareType: TutorShareType): Boolean =
        (shareType == TutorShareType.URL || shareType == TutorShareType.IMAGE)

    /**
     * DOUYIN_STORY and DOUYIN share the same allowed set, IMAGE or VIDEO, in this and the next
     * check.
     */
    private fun checkDouYinStoryShareType(shareType: TutorShareType): Boolean =
        (shareType == TutorShareType.IMAGE || shareType == TutorShareType.VIDEO)

    private fun checkDouYinShareType(shareType: TutorShareType): Boolean =
        (shareType == TutorShareType.IMAGE || shareType == TutorShareType.VIDEO)


    fun isInstalledChannel(shareChannel: TutorShareChannel): Boolean {
        // The channel is mapped to the SDK type to look up the package name of its target app.
        val packageName = ShareChannelType.getSharePackageName(shareChannel.toShareChannelType())
        // For example, a channel whose SDK package name is empty returns true with no package
        // manager query.
        if (packageName.isEmpty()) { // 包名为空时默认可分享
            return true
        }
        if (isInstalledApp(packageName)) {
            return true
        }
        return false
    }

    /**
     * An app counts as installed when getPackageInfo finds the package and its application is
     * enabled. For a package that is absent, getPackageInfo throws NameNotFoundException, and
     * onError maps that to false.
     */
    private fun isInstalledApp(packageName: String): Boolean {
        TutorShareLog.log("isInstalledApp packageName：$packageName")
        // An empty name skips the package manager and returns false. This differs from
        // isInstalledChannel, which treats an empty name as available.
        if (!TextUtils.isEmpty(packageName)) {
            val result = AsyncRunner.runSafely(action = {
                val pkgManager = AppContext.context.packageManager
                val packgeInfo = pkgManager.getPackageInfo(packageName, 0)
                if (packgeInfo != null) {
                    packgeInfo.applicationInfo.enabled
                } else {
                    false
                }
            }, tag = "TutorShareLog", onError = { it ->
                false
            }) as Boolean
            return result
        }
        return false
    }
}
