/*
 * Turns an existing JPEG at the given path into a motion photo by rewriting its metadata segments
 * and then appending video bytes. setVideoData drives the whole flow. It rejects missing or
 * already converted files, moves the XMP segment ahead of the MPF segment when needed, and stamps
 * an EXIF user comment. It then writes a new XMP description, a rebuilt MPF index and finally the
 * video. One lazily created JpegOLiveWriter is shared by every step, so its parsed sections list
 * is reordered by checkSectionOrder and then reused by the later writes.
 */
package com.oplus.gallery.olive_editor.creator;

import android.content.Context;
import android.media.ExifInterface;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.oplus.gallery.container.mpf.MpfEntry;
import com.oplus.gallery.mpf.MpfIndex;
import com.oplus.gallery.mpf.MpfParser;
import com.oplus.gallery.container.parse.ContainerEntry;
import com.oplus.gallery.container.parse.JpegXmpParser;
import com.oplus.gallery.container.path.ContainerStatus;
import com.oplus.gallery.olive_editor.OLiveCreator;
import com.oplus.gallery.olive_editor.jpeg.JpegOLiveWriter;
import com.oplus.gallery.olive_editor.utils.FileUtils2;
import com.oplus.gallery.olive_editor.utils.LogUtils;
import com.oplus.gallery.resolver.ItemResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 将视频数据附加到JPEG文件中，形成OLIVE文件
 */
public final class JpegOLiveCreatorImpl implements OLiveCreator {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "OLIVE.JpegOLiveCreatorImpl";
    /**
     * Written verbatim into the EXIF UserComment tag by writeUserComment.
     */
    private static final String USER_COMMENT = "oplus_8388608";

    private final Context context;
    private final String path;
    /**
     * Holds the JpegOLiveWriter that EditorFactory builds on the first getEditor call; Kotlin's
     * default lazy is synchronized, so there is one writer and one parsed sections list per
     * creator.
     */
    private final Lazy editorLazy;

    public JpegOLiveCreatorImpl(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        MethodCollector.i(12055);
        this.context = context;
        this.path = path;
        this.editorLazy = LazyKt.lazy(new EditorFactory());
        MethodCollector.o(12055);
    }

    /**
     * Static accessors that let the inner EditorFactory read the outer instance's fields.
     */
    public static final Context getContext(JpegOLiveCreatorImpl creator) {
        return creator.context;
    }

    public static final String getPath(JpegOLiveCreatorImpl creator) {
        return creator.path;
    }

    private final JpegOLiveWriter getEditor() {
        MethodCollector.i(12183);
        JpegOLiveWriter value = (JpegOLiveWriter) editorLazy.getValue();
        MethodCollector.o(12183);
        return value;
    }

    private final void writeUserComment() throws IOException {
        MethodCollector.i(12304);
        // ExifInterface rewrites the file at path in place when saveAttributes runs, so it edits
        // the same file the writer works on.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute("UserComment", USER_COMMENT);
        exif.saveAttributes();
        MethodCollector.o(12304);
    }

    // The XMP section has to come before the MPF section; otherwise swap them and shift the MPF image offsets.
    private final void checkSectionOrder() throws IOException {
        List sections;
        MethodCollector.i(12435);
        // Both the scan and the swap work on the writer's own list, so a reorder here also changes
        // what setVideoData reads afterwards.
        sections = getEditor().sections;
        if (sections == null) {
            LogUtils.i(TAG, "checkSectionOrder: pic sections is null", null);
        } else {
            // Only the last match of each kind is kept, and -1 means not found.
            int index = 0;
            int mpfPosition = -1;
            int xmpPosition = -1;
            for (Object item : sections) {
                int currentIndex = index + 1;
                // index only grows, so this guard fires only if it wraps past Integer.MAX_VALUE.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ContainerEntry entry = (ContainerEntry) item;
                // Marker 226 is JPEG APP2, where an MPF header lives; 225 below is APP1, which
                // carries XMP.
                if (entry.getMarker() == 226 && MpfParser.INSTANCE.isMpfHeader(entry.getData())) {
                    mpfPosition = index;
                }
                if (entry.getMarker() == 225 && JpegXmpParser.INSTANCE.isXmpSection(entry.getData())) {
                    xmpPosition = index;
                }
                index = currentIndex;
            }
            // This branch is taken when both segments are missing, when only XMP exists, or when
            // XMP comes after MPF; only the last case does any work, and the other two return
            // without a log. The "no need" log is reached only when XMP precedes MPF or only MPF
            // exists.
            if (xmpPosition >= mpfPosition) {
                if (xmpPosition != -1 && mpfPosition != -1) {
                    LogUtils.d2(TAG, Intrinsics.stringPlus("checkSectionOrder:  need to adjust order, mpfPosition=", Integer.valueOf(mpfPosition)) + " xmpPosition=" + xmpPosition, null);
                    MpfIndex index2 = MpfParser.INSTANCE.parse(((ContainerEntry) sections.get(mpfPosition)).getData());
                    if (index2 != null) {
                        // A segment's size on disk is its payload plus 2 marker bytes and 2 length
                        // bytes.
                        int mpfMarkerSize = ((ContainerEntry) sections.get(mpfPosition)).getData().length + 2 + 2;
                        int xmpMarkerSize = ((ContainerEntry) sections.get(xmpPosition)).getData().length + 2 + 2;
                        MpfIndex.MpfImageList imageList = index2.getImageList();
                        if (imageList != null) {
                            List<MpfIndex.MpfImageEntry> imageEntries = imageList.getList();
                            if (imageEntries != null) {
                                for (MpfIndex.MpfImageEntry entry2 : imageEntries) {
                                    if (entry2.getOffset() != 0) {
                                        // After the swap, the MPF segment starts at xmpOffset -
                                        // mpfMarkerSize + xmpMarkerSize, which moves it later by
                                        // the subtracted amount; since the image offsets count
                                        // from the MPF header, they shrink by that amount.
                                        // Example: MPF at 100 with an 88-byte payload (92 on disk)
                                        // and XMP at 300 with a 500-byte payload (504) give a
                                        // shift of 300-100-92+504 = 612, so an offset of 5000
                                        // becomes 4388. Entries at offset 0, the primary image,
                                        // are left alone.
                                        entry2.setOffset(entry2.getOffset() - (((ContainerEntry) sections.get(xmpPosition)).getOffset() - ((ContainerEntry) sections.get(mpfPosition)).getOffset() - mpfMarkerSize + xmpMarkerSize));
                                        LogUtils.d2(TAG, Intrinsics.stringPlus("checkSectionOrder imageDataOffset=", Integer.valueOf(entry2.getOffset())), null);
                                    }
                                }
                            }
                        }
                        ((ContainerEntry) sections.get(mpfPosition)).setData(index2.toBytes());
                        // The rebuilt MPF payload is stored before the two entries trade places,
                        // and then the whole list is written back over the file at path,
                        // truncating it.
                        Object saveData = sections.get(mpfPosition);
                        sections.set(mpfPosition, sections.get(xmpPosition));
                        sections.set(xmpPosition, saveData);
                        FileOutputStream output = new FileOutputStream(path);
                        try {
                            getEditor().writeSections(output, sections);
                        } catch (Throwable e) {
                            // closeFinally closes the stream on both paths; on the error path it
                            // attaches any close failure to the original exception as a suppressed
                            // one.
                            CloseableKt.closeFinally(output, e);
                            MethodCollector.o(12435);
                            throw e;
                        }
                        CloseableKt.closeFinally(output, null);
                    }
                }
                MethodCollector.o(12435);
                return;
            }
            LogUtils.d2(TAG, "checkSectionOrder: no need to adjust order", null);
        }
        MethodCollector.o(12435);
    }

    /**
     * Builds the motion photo's XMP container description from whatever XMP the image already has.
     */
    private final ContainerStatus buildXmpData(List<ContainerEntry> sections, int videoSize, String mimeType, long videoTimestamp, String videoOwner) {
        ContainerStatus xmpInfo;
        MethodCollector.i(12484);
        // The video item has the role "MotionPhoto", the length videoSize and 0 as its last
        // argument.
        ContainerStatus.ContainerItem videoItem = new ContainerStatus.ContainerItem(mimeType, "MotionPhoto", videoSize, 0);
        // The pair's second value is the ContainerStatus of the first resolved XMP section, if
        // there is one.
        Pair pair = ItemResolver.findFirstResolved(sections);
        if (pair == null) {
            xmpInfo = null;
        } else {
            xmpInfo = (ContainerStatus) pair.getSecond();
        }
        if (xmpInfo != null) {
            xmpInfo.setMotionPhoto(1);
            xmpInfo.setMotionPhotoVersion("1");
            xmpInfo.setTimestamp(videoTimestamp);
            xmpInfo.setPresentationTimestamp(videoTimestamp);
            List<ContainerStatus.ContainerItem> containerItems = xmpInfo.getItems();
            // If items is null, or add reports false, the list is replaced by one that holds only
            // the video item.
            if (!(containerItems != null && containerItems.add(videoItem))) {
                xmpInfo.setItems(CollectionsKt.mutableListOf(new ContainerStatus.ContainerItem[]{videoItem}));
            }
        }
        if (xmpInfo == null) {
            // Without existing XMP, a fresh description lists a "Primary" JPEG item followed by
            // the video item.
            xmpInfo = ContainerStatus.Companion.create(videoTimestamp, CollectionsKt.mutableListOf(new ContainerStatus.ContainerItem[]{new ContainerStatus.ContainerItem("image/jpeg", "Primary", 0, 0), videoItem}));
            xmpInfo.setPresentationTimestamp(videoTimestamp);
        }
        // The owner is set on both paths.
        xmpInfo.setOwner(videoOwner);
        MethodCollector.o(12484);
        return xmpInfo;
    }

    /**
     * appendSize is how many bytes the XMP write added to the file; the returned index is a new
     * one built from the old entries.
     */
    private final MpfIndex buildMpfData(List<ContainerEntry> sections, long appendSize) {
        MpfIndex mpf;
        MethodCollector.i(12620);
        mpf = ItemResolver.resolveFirstMatch(sections);
        List oriEntries = new ArrayList();
        if (!(mpf == null || mpf.getImageList() == null || mpf.getImageList().getList() == null)) {
            for (MpfIndex.MpfImageEntry entry : mpf.getImageList().getList()) {
                oriEntries.add(new MpfEntry(null, entry.getOffset(), entry.getSize()));
            }
        }
        // With no MPF image list, the whole current file, which already includes the new XMP,
        // becomes one primary entry at offset 0.
        if (oriEntries.size() == 0) {
            oriEntries.add(0, new MpfEntry(null, 0, (int) FileUtils2.getFileSize(path)));
        }
        MpfIndex newIndex = MpfIndex.Companion.build(oriEntries);
        byte[] newBytes = newIndex == null ? null : newIndex.toBytes();
        int newMpfSize = newBytes == null ? 0 : newBytes.length;
        byte[] bArr = null;
        if (mpf != null) {
            bArr = mpf.toBytes();
        }
        // The growth of the MPF payload; the old payload counts as 0 when no MPF existed.
        int mpfSizeChange = newMpfSize - (bArr == null ? 0 : bArr.length);
        // With several images, the primary absorbs both the MPF growth and the XMP growth, while
        // the others move by the MPF growth only: XMP sits before the MPF header that the offsets
        // count from, so its growth does not shift them.
        if (oriEntries.size() > 1) {
            if (!(newIndex == null || newIndex.getImageList() == null || newIndex.getImageList().getList() == null)) {
                int index = 0;
                for (Object item : newIndex.getImageList().getList()) {
                    int currentIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    MpfIndex.MpfImageEntry entry = (MpfIndex.MpfImageEntry) item;
                    // the primary image (offset 0) grows by the appended data, the others move back
                    if (entry.getOffset() == 0) {
                        // Example: a primary size of 900000, with the MPF payload grown by 40 and
                        // XMP grown by 300, becomes 900340.
                        entry.setSize(entry.getSize() + (int) (mpfSizeChange + appendSize));
                    } else {
                        entry.setOffset(entry.getOffset() + mpfSizeChange);
                    }
                    index = currentIndex;
                }
            }
        } else if (!(newIndex == null || newIndex.getImageList() == null || newIndex.getImageList().getList() == null)) {
            MpfIndex.MpfImageEntry entry2 = (MpfIndex.MpfImageEntry) newIndex.getImageList().getList().get(0);
            if (entry2 != null) {
                // With a single entry, the file size was read after the XMP write, so appendSize
                // is already counted; the extra 2+2 covers the new segment's marker and length
                // bytes. Example: a 1,000,000-byte file, no old MPF and a 50-byte new payload give
                // a size of 1,000,054.
                entry2.setSize(entry2.getSize() + mpfSizeChange + 2 + 2);
            }
        }
        LogUtils.d2(TAG, "olive mpf items size=" + oriEntries.size() + ", exclude video", null);
        MethodCollector.o(12620);
        return newIndex;
    }

    /**
     * Returns 0 on success, 7 if the file is missing, 6 if it is already a motion photo, 1 if the
     * sections were not parsed, 3 if the XMP write fails, 4 if the MPF write fails and 5 if the
     * video copy fails.
     */
    @Override
    public int setVideoData(InputStream videoStream, String videoMimeType, long videoTimestamp, String owner) {
        try {
            List sections;
            Intrinsics.checkNotNullParameter(videoStream, "videoStream");
            Intrinsics.checkNotNullParameter(videoMimeType, "videoMimeType");
            Intrinsics.checkNotNullParameter(owner, "owner");
            // Existence is checked before the writer is touched, so a missing file never triggers
            // parsing.
            if (!new File(path).exists()) {
                LogUtils.i(TAG, "source file not exist", null);
                return 7;
            } else if (getEditor().getReader().isOlive()) {
                LogUtils.i(TAG, "already olive, don't need to create", null);
                return 6;
            } else {
                // The reorder must come before the XMP and MPF writes, because buildMpfData relies
                // on the XMP segment preceding the MPF one.
                checkSectionOrder();
                writeUserComment();
                sections = getEditor().sections;
                if (sections == null) {
                    LogUtils.e2(TAG, "setVideoData, parse jpeg section error", null);
                    return 1;
                }
                // The file length before the XMP write; the difference after that write becomes
                // appendSize for buildMpfData.
                long picLength = new File(path).length();
                // The video is read fully first so the length stored in XMP matches the appended
                // bytes.
                byte[] videoBytes = ByteStreamsKt.readBytes(videoStream);
                if (!getEditor().writeXmpInfo(buildXmpData(sections, videoBytes.length, videoMimeType, videoTimestamp, owner))) {
                    LogUtils.e2(TAG, "setVideoData, write xmp data error", null);
                    return 3;
                }
                MpfIndex mpfIndex = buildMpfData(sections, new File(path).length() - picLength);
                // A null index skips the MPF write but still appends the video.
                if (mpfIndex == null || getEditor().writeMpfInfo(mpfIndex)) {
                    // The video bytes go last, through an output stream the writer opens with
                    // true, once all metadata is final.
                    if (!FileUtils2.copyStream(getEditor().openOutputStream(true), new ByteArrayInputStream(videoBytes))) {
                        LogUtils.e2(TAG, "setVideoData, append video data error", null);
                        return 5;
                    }
                    return 0;
                } else {
                    LogUtils.e2(TAG, "setVideoData, write mpf data error", null);
                    return 4;
                }
            }
        } catch (Throwable thrown) {
            // Any exception, including an IOException from the steps above, leaves through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the original exception unchanged, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception passes through a method that
        // declares none; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * A Kotlin lambda with no arguments that supplies the writer to the lazy holder.
     */
    private final class EditorFactory extends Lambda implements Function0<JpegOLiveWriter> {
        EditorFactory() {
            super(0);
            MethodCollector.i(12058);
            MethodCollector.o(12058);
        }

        public final JpegOLiveWriter create() {
            MethodCollector.i(12103);
            JpegOLiveWriter writer = new JpegOLiveWriter(JpegOLiveCreatorImpl.getContext(JpegOLiveCreatorImpl.this), JpegOLiveCreatorImpl.getPath(JpegOLiveCreatorImpl.this));
            MethodCollector.o(12103);
            return writer;
        }

        @Override
        public JpegOLiveWriter invoke() {
            // Called by the lazy holder on first access, and only once, since the holder keeps the
            // result.
            MethodCollector.i(12226);
            JpegOLiveWriter writer = create();
            MethodCollector.o(12226);
            return writer;
        }
    }

    /**
     * An empty companion holder; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
