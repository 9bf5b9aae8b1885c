/*
 * Downloads a splash ad's button and background images through the Fresco pipeline and caches them
 * on disk, or rebuilds the same state later from that cache. prepare hashes each URL and calls
 * downloadUrl, which suspends until ImageDownloadSubscriber resumes it with a (file, width,
 * height) triple. The subscriber runs on a shared executor and writes the encoded bytes to a file
 * named by hash, width and height. verify instead parses those names back into triples, and
 * fromJson reads the result.
 */
package com.bytedance.edu.tutor.splashscreen.resource

import android.net.Uri
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_frame.kotlin.SplashScreenAdInfo
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executors
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class ImageSplashScreenResource(splashScreenAdInfo: SplashScreenAdInfo, requestId: Long):
    SplashScreenAdItem(splashScreenAdInfo, requestId) {

    private companion object {
        /**
         * Shared by every instance, so all subscriber callbacks, including decoding and file
         * writes, run one at a time on one background thread.
         */
        val downloadExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Bridges a Fresco encoded-image fetch to the suspended downloadUrl call, resuming it with the
     * saved file triple or null.
     */
    class ImageDownloadSubscriber(
        private val continuation: CancellableContinuation<Triple<File, Int, Int>?>,
        private val fileHash: String,
        private val resource: ImageSplashScreenResource): BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
            // Intermediate results are ignored, and only the finished result is saved.
            if (!dataSource.isFinished()) {
                return
            }
            val ref = dataSource.result
            val closeableRef: CloseableReference<PooledByteBuffer>? = ref
            val closeableByteBuffer: PooledByteBuffer? = closeableRef?.get()
            var resultTriple: Triple<File, Int, Int>? = null
            if (ref != null && closeableByteBuffer != null) {
                // Reads width and height from the encoded header and puts them in the file name,
                // so verify can recover them without decoding.
                val closeableImage = EncodedImage(ref)
                closeableImage.parseMetaData()
                val width = closeableImage.width
                val height = closeableImage.height
                // For example, a hash with 1080 by 1920 gives <hash>_1080_1920.
                val fileName = "${fileHash}_${width}_${height}"
                // Uses the cache directory when it exists or mkdirs succeeds, and otherwise falls
                // back to the shared splash directory.
                val saveDir = resource.getCacheFile().takeUnless { !it.exists() && !it.mkdirs() }
                    ?: SplashScreenAdItem.getSplashDir()
                val resultFile = File(saveDir, fileName)
                try {
                    PooledByteBufferInputStream(closeableByteBuffer).use { clone ->
                        FileOutputStream(resultFile).use { stream ->
                            clone.copyTo(stream)
                        }
                    }
                    resultTriple = Triple(resultFile, width, height)
                    continuation.resumeSafely(resultTriple)
                } catch (error: Exception) {
                    continuation.resumeSafely(null)
                } finally {
                    // Releases the buffer reference, encoded image and data source whether the
                    // write succeeded or failed.
                    CloseableReference.closeSafely(ref)
                    closeableImage.close()
                    dataSource.close()
                }
            } else {
                ALog.e("SplashScreen", "[downloadUrl] download error: ref or buffer is null")
                continuation.resumeSafely(null)
            }
        }

        /**
         * Resumes with null so a failed fetch ends the waiting downloadUrl call.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
            ALog.e("SplashScreen", "[downloadUrl] download error, onFailureImpl")
            continuation.resumeSafely(null)
        }
    }

    /**
     * Set by prepare or verify and read by fromJson.
     */
    var btnInfo: Triple<File, Int, Int>? = null
    var bgInfo: Triple<File, Int, Int>? = null

    /**
     * Downloads the button image and then the background image in sequence, so a missing
     * background URL returns false with btnInfo already set.
     */
    override suspend fun prepare(): Boolean {
        val btnUrl = adInfo.materialInfo.buttonImage?.imageUrl
        if (btnUrl == null) {
            ALog.e("SplashScreen", "[download] id = ${adInfo.adId} btnUrl is null")
            return false
        }
        val btnResult = downloadUrl(btnUrl, btnUrl.md5Hex())
        ALog.d("SplashScreen", "[download] id = ${adInfo.adId} btnResult = $btnResult")
        btnInfo = btnResult
        val bgUrl = adInfo.materialInfo.backgroundImage?.imageUrl
        if (bgUrl == null) {
            ALog.e("SplashScreen", "[download] id = ${adInfo.adId} bgUrl is null")
            return false
        }
        val bgResult = downloadUrl(bgUrl, bgUrl.md5Hex())
        ALog.d("SplashScreen", "[download] id = ${adInfo.adId} bgResult = $bgResult")
        bgInfo = bgResult
        // A null result from a failed download fails isValid, so both images need a usable file
        // and positive sizes.
        return btnInfo.isValid() && bgInfo.isValid()
    }

    private suspend fun downloadUrl(url: String, fileHash: String): Triple<File, Int, Int>? {
        if (url.isEmpty()) return null
        return try {
            // Suspends until the subscriber resumes, and cancelling the coroutine closes the data
            // source to stop the fetch.
            suspendCancellableCoroutine { continuation ->
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setRequestPriority(Priority.HIGH).build()
                val dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, this)
                dataSource.subscribe(ImageDownloadSubscriber(continuation, fileHash, this), downloadExecutor)
                continuation.invokeOnCancellation { dataSource.close() }
            }
        } catch (error: Throwable) {
            // Rethrown so cancellation reaches the caller, while any other error becomes a null
            // result.
            if (error is CancellationException) throw error
            ALog.e("SplashScreen", "[downloadUrl] download error $error")
            null
        }
    }

    override suspend fun verify(): Boolean {
        // Only reads an existing cache directory and, unlike the download path, never creates one.
        val saveDir = getCacheFile().let { saveDir -> saveDir.takeIf { it.exists() } }
        if (saveDir == null) {
            ALog.e("SplashScreen", "[hasValidCache] id = ${adInfo.adId} saveDir not exists")
            return false
        }
        val btnToken = adInfo.materialInfo.buttonImage?.imageUrl?.md5Hex()
        val bgToken = adInfo.materialInfo.backgroundImage?.imageUrl?.md5Hex()
        if (btnToken.isNullOrEmpty() || bgToken.isNullOrEmpty()) {
            ALog.e("SplashScreen", "[hasValidCache] id = ${adInfo.adId} token is null")
            return false
        }
        // Cached files are named <token>_<width>_<height>
        saveDir.listFiles()?.forEach { file ->
            val name = file.name
            // A matching file overwrites the field, so the last one listed wins. With no match,
            // the field keeps whatever value it had before.
            if (name.startsWith(btnToken)) {
                val splits = name.split("_")
                // For example, <token>_120_80 splits into three parts, giving width 120 and height
                // 80. MD5 hex contains no underscore, so the token adds no parts.
                if (splits.size == 3) {
                    btnInfo = Triple(file, splits[1].toIntSafely(), splits[2].toIntSafely())
                }
            }
            if (name.startsWith(bgToken)) {
                val splits = name.split("_")
                if (splits.size == 3) {
                    bgInfo = Triple(file, splits[1].toIntSafely(), splits[2].toIntSafely())
                }
            }
        }
        ALog.d("SplashScreen", "[hasValidCache] id = ${adInfo.adId} btnInfo = $btnInfo bgInfo = $bgInfo")
        return btnInfo.isValid() && bgInfo.isValid()
    }

    /**
     * Unparseable sizes become 0, which isValid then rejects.
     */
    private fun String.toIntSafely(): Int {
        return this.toIntOrNull() ?: 0
    }

    /**
     * Writes the background's width, height and byte length into the given object, and adds
     * nothing when bgInfo is invalid.
     */
    override fun fromJson(jsonObject: JSONObject) {
        if (bgInfo.isValid()) {
            jsonObject.put("material_width", bgInfo?.second)
            jsonObject.put("material_height", bgInfo?.third)
            jsonObject.put("material_byte_size", bgInfo?.first?.length())
        }
    }

    /**
     * Turns the digest into lowercase hex through BigInteger, which drops leading zero digits. If
     * MD5 is unavailable, it falls back to an empty result, which verify treats as a missing
     * token.
     */
    private fun String.md5Hex(): String {
        return try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(toByteArray(), 0, length)

            BigInteger(1, digest.digest()).toString(16)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}
