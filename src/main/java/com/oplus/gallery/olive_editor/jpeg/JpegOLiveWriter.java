package com.oplus.gallery.olive_editor.jpeg;

import android.content.Context;

import com.a.a.c_2;
import com.a.a.d;
import com.a.a.e;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.oplus.gallery.mpf.MpfIndex;
import com.oplus.gallery.mpf.MpfParser;
import com.oplus.gallery.container.parse.ContainerEntry;
import com.oplus.gallery.container.parse.ContainerParser;
import com.oplus.gallery.container.parse.JpegXmpParser;
import com.oplus.gallery.container.path.ContainerPath;
import com.oplus.gallery.container.path.ContainerStatus;
import com.oplus.gallery.container.reader.ContainerReader;
import com.oplus.gallery.container.source.FileStreamSource;
import com.oplus.gallery.olive_editor.utils.LogUtils;
import com.oplus.gallery.resolver.ItemResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JpegOLiveWriter {

    private static final String TAG = "OLIVE.JpegOLiveWriter";

    public static final Companion Companion;

    private final String filePath;

    private Context context;

    public List<ContainerEntry> sections;

    public ContainerReader reader;

    public final void writeSections(OutputStream os, List<ContainerEntry> sections) throws IOException {
        MethodCollector.i(13432);
        try {
            try (OutputStream stream = os) {
                // SOI marker
                stream.write(255);
                stream.write(216);
                for (ContainerEntry entry : sections) {
                    // Segment marker, then the big-endian length when present, then the payload
                    stream.write(255);
                    stream.write(entry.marker);
                    if (entry.length > 0) {
                        stream.write(entry.length >> 8);
                        stream.write(entry.length & 0xff);
                    }
                    stream.write(entry.getData());
                }
            }
            try (InputStream openInputStream = openInputStream()) {
                this.sections = ContainerParser.parse$default(ContainerParser.INSTANCE, openInputStream, false, false, 6, null);
            }
        } finally {
            MethodCollector.o(13432);
        }
    }

    private final boolean writeXmpMeta(d xmpMeta) {
        MethodCollector.i(12321);
        if (this.sections == null || this.sections.isEmpty()) {
            MethodCollector.o(12321);
            return false;
        }
        try {
            List<ContainerEntry> list = this.sections;
            if (list != null) {
                this.sections = updateXmpSection(list, xmpMeta);
            }
            List<ContainerEntry> list2 = this.sections;
            if (list2 == null || list2.isEmpty()) {
                MethodCollector.o(12321);
                return false;
            }
            try (OutputStream openOutputStream$default = openOutputStream$default(this, false, 1, null)) {
                List<ContainerEntry> list3 = this.sections;
                if (list3 != null) {
                    writeSections(openOutputStream$default, list3);
                }
            }
        } catch (Throwable th) {
            LogUtils.e(TAG, "[writeXMPMeta] failed:", th);
            MethodCollector.o(12321);
            return false;
        }
        MethodCollector.o(12321);
        return true;
    }

    private final void writeMotionPhotoXmp(d xmpMeta, ContainerStatus xmpInfo) {
        try {
            MethodCollector.i(12093);
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto", Integer.valueOf(xmpInfo.photoType));
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion", xmpInfo.motionPhotoVersion);
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoPresentationTimestampUs", Long.valueOf(xmpInfo.presentationTimestampUs));
            if (xmpInfo.primaryPresentationTimestampUs != -1) {
                xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoPrimaryPresentationTimestampUs", Long.valueOf(xmpInfo.primaryPresentationTimestampUs));
            }
            if (xmpInfo.motionPhotoVideoStart != null) {
                xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoStart", xmpInfo.motionPhotoVideoStart);
            }
            if (xmpInfo.motionPhotoVideoEnd != null) {
                xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoEnd", xmpInfo.motionPhotoVideoEnd);
            }
            if (xmpInfo.motionPhotoEnable != null) {
                xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoEnable", xmpInfo.motionPhotoEnable);
            }
            xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner", xmpInfo.owner);
            xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion", Integer.valueOf(xmpInfo.olivePhotoVersion));
            xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength", Long.valueOf(xmpInfo.videoLength));
            if ("".equals(xmpInfo.hdrVersion)) {
                if (xmpMeta.d("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")) {
                    com.a.a.c.b_2 version = xmpMeta.a("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version");
                    xmpMeta.a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:hdrVersion", version == null ? null : version.a());
                    xmpMeta.c("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version");
                }
            }
            xmpMeta.c("http://ns.google.com/photos/1.0/container/", "Container:Directory");
            xmpMeta.a("http://ns.google.com/photos/1.0/container/", "Container:Directory", null, new com.a.a.b.d().h(true));
            List<ContainerStatus.ContainerItem> directory = xmpInfo.directory;
            if (directory == null) {
                MethodCollector.o(12093);
                return;
            }
            int index = 0;
            for (ContainerStatus.ContainerItem containerItem : directory) {
                int nextIndex = index + 1;
                xmpMeta.a("http://ns.google.com/photos/1.0/container/", "Container:Directory", null, null, new com.a.a.b.d().f(true));
                xmpMeta.a("http://ns.google.com/photos/1.0/container/", ContainerPath.INSTANCE.toItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Mime", containerItem.mime);
                xmpMeta.a("http://ns.google.com/photos/1.0/container/", ContainerPath.INSTANCE.toItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Semantic", containerItem.semantic);
                if (containerItem.length != -1) {
                    xmpMeta.a("http://ns.google.com/photos/1.0/container/", ContainerPath.INSTANCE.toItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Length", String.valueOf(containerItem.length));
                }
                if (containerItem.padding != -1) {
                    xmpMeta.a("http://ns.google.com/photos/1.0/container/", ContainerPath.INSTANCE.toItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Padding", String.valueOf(containerItem.padding));
                }
                index = nextIndex;
            }
            MethodCollector.o(12093);
        } catch (c_2 ex) {
            throw sneakyThrow(ex);
        }
    }

    private final List<ContainerEntry> updateXmpSection(List<ContainerEntry> sections, d xmpMeta) {
        MethodCollector.i(12471);
        if (sections.size() <= 1) {
            MethodCollector.o(12471);
            return null;
        }
        try {
            com.a.a.b.e eVar2 = new com.a.a.b.e();
            eVar2.b(true);
            eVar2.a(true);
            byte[] serializeToBuffer = e.a(xmpMeta, eVar2);
            if (serializeToBuffer.length > 65502) {
                MethodCollector.o(12471);
                return null;
            }
            int length = 29 + serializeToBuffer.length;
            byte[] bArr = new byte[length];
            byte[] bytes = "http://ns.adobe.com/xap/1.0/\u0000".getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, bArr, 0, 29);
            System.arraycopy(serializeToBuffer, 0, bArr, 29, serializeToBuffer.length);
            ContainerEntry containerEntry = new ContainerEntry();
            containerEntry.marker = 225;
            containerEntry.length = length + 2;
            containerEntry.setData(bArr);
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                if (sections.get(i).marker == 225 && JpegXmpParser.INSTANCE.isXmpSection(sections.get(i).getData())) {
                    sections.set(i, containerEntry);
                    MethodCollector.o(12471);
                    return sections;
                }
            }
            ArrayList arrayList = new ArrayList();
            int findApp1Index = findApp1Index(sections);
            arrayList.addAll(sections.subList(0, findApp1Index));
            arrayList.add(containerEntry);
            arrayList.addAll(sections.subList(findApp1Index, sections.size()));
            MethodCollector.o(12471);
            return arrayList;
        } catch (c_2 e) {
            MethodCollector.o(12471);
            return null;
        }
    }

    private final List<ContainerEntry> updateMpfSection(List<ContainerEntry> sections, MpfIndex mpfInfo) {
        MethodCollector.i(12611);
        List<ContainerEntry> result = null;
        if (sections.size() > 1) {
            byte[] bytes = mpfInfo.toBytes();
            ContainerEntry containerEntry2 = new ContainerEntry();
            containerEntry2.marker = 226;
            containerEntry2.length = 2 + bytes.length;
            containerEntry2.setData(bytes);
            int size = sections.size();
            int index = 0;
            while (true) {
                if (index >= size) {
                    ArrayList arrayList = new ArrayList();
                    int findMpfInsertIndex = findMpfInsertIndex(sections);
                    arrayList.addAll(sections.subList(0, findMpfInsertIndex));
                    arrayList.add(containerEntry2);
                    arrayList.addAll(sections.subList(findMpfInsertIndex, sections.size()));
                    MethodCollector.o(12611);
                    return arrayList;
                }
                int nextIndex = index + 1;
                if (sections.get(index).marker == 226 && MpfParser.INSTANCE.isMpfHeader(sections.get(index).getData())) {
                    sections.set(index, containerEntry2);
                    result = sections;
                    break;
                }
                index = nextIndex;
            }
        }
        MethodCollector.o(12611);
        return result;
    }

    public boolean writeXmpInfo(ContainerStatus xmpInfo) {
        MethodCollector.i(13057);
        Pair<d, ContainerStatus> findFirstResolved = ItemResolver.findFirstResolved(this.sections);
        if (this.sections == null || this.sections.isEmpty()) {
            LogUtils.e$default(TAG, "jpeg sections is empty, not valid jpeg data.", null, 4, null);
            MethodCollector.o(13057);
            return false;
        }
        d xmpMeta = findFirstResolved == null ? null : findFirstResolved.getFirst();
        if (xmpMeta == null) {
            xmpMeta = e.b();
        }
        writeMotionPhotoXmp(xmpMeta, xmpInfo);
        boolean writeXmpMeta = writeXmpMeta(xmpMeta);
        MethodCollector.o(13057);
        return writeXmpMeta;
    }

    private final void writeMicroVideoXmp(d xmpMeta, ContainerStatus xmpInfo) {
        try {
            MethodCollector.i(12214);
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion", xmpInfo.motionPhotoVersion);
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideo", Integer.valueOf(xmpInfo.photoType));
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoPresentationTimestampUs", Long.valueOf(xmpInfo.presentationTimestampUs));
            xmpMeta.a("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoOffset", Long.valueOf(xmpInfo.microVideoOffset));
            MethodCollector.o(12214);
        } catch (c_2 ex) {
            throw sneakyThrow(ex);
        }
    }

    private final int findApp1Index(List<ContainerEntry> sections) {
        MethodCollector.i(12712);
        int findSegmentIndex = findSegmentIndex(sections, 225);
        if (findSegmentIndex == -1) {
            findSegmentIndex = findSegmentIndex(sections, 224);
        }
        if (findSegmentIndex == -1) {
            MethodCollector.o(12712);
            return 0;
        }
        MethodCollector.o(12712);
        return findSegmentIndex + 1;
    }

    private final int findMpfInsertIndex(List<ContainerEntry> sections) {
        MethodCollector.i(12735);
        int findSegmentIndex = findSegmentIndex(sections, 226);
        if (findSegmentIndex == -1) {
            findSegmentIndex = findSegmentIndex(sections, 225);
        }
        if (findSegmentIndex == -1) {
            findSegmentIndex = findSegmentIndex(sections, 224);
        }
        if (findSegmentIndex == -1) {
            MethodCollector.o(12735);
            return 0;
        }
        MethodCollector.o(12735);
        return findSegmentIndex;
    }

    private final int findSegmentIndex(List<ContainerEntry> sections, int marker) {
        MethodCollector.i(12829);
        int size = sections.size();
        int lastIndex = -1;
        int index = 0;
        while (index < size) {
            int nextIndex = index + 1;
            if (sections.get(index).marker == marker) {
                lastIndex = index;
            }
            index = nextIndex;
        }
        MethodCollector.o(12829);
        return lastIndex;
    }

    public final InputStream openInputStream() {
        try {
            MethodCollector.i(13252);
            InputStream fileInputStream = new FileInputStream(this.filePath);
            MethodCollector.o(13252);
            return fileInputStream;
        } catch (FileNotFoundException ex) {
            throw sneakyThrow(ex);
        }
    }

    public final OutputStream openOutputStream(boolean append) {
        try {
            MethodCollector.i(13168);
            OutputStream fileOutputStream = new FileOutputStream(this.filePath, append);
            MethodCollector.o(13168);
            return fileOutputStream;
        } catch (FileNotFoundException ex) {
            throw sneakyThrow(ex);
        }
    }

    // Default-argument bridge: bit 0 of the mask means append takes its default of false.
    public static OutputStream openOutputStream$default(JpegOLiveWriter container, boolean append, int mask, Object object) {
        MethodCollector.i(12342);
        OutputStream openOutputStream = container.openOutputStream((mask & 1) != 0 ? false : append);
        MethodCollector.o(12342);
        return openOutputStream;
    }

    public boolean writeMpfInfo(MpfIndex mpfInfo) {
        MethodCollector.i(13340);
        if (this.sections == null || this.sections.isEmpty()) {
            LogUtils.e$default(TAG, "[writeMpfInfo] jpeg file sections is empty", null, 4, null);
            MethodCollector.o(13340);
            return false;
        }
        try {
            List<ContainerEntry> list = this.sections;
            if (list != null) {
                this.sections = updateMpfSection(list, mpfInfo);
            }
            List<ContainerEntry> list2 = this.sections;
            if (list2 == null || list2.isEmpty()) {
                MethodCollector.o(13340);
                return false;
            }
            try (OutputStream openOutputStream$default = openOutputStream$default(this, false, 1, null)) {
                List<ContainerEntry> list3 = this.sections;
                if (list3 != null) {
                    writeSections(openOutputStream$default, list3);
                }
            }
        } catch (Throwable th) {
            LogUtils.e(TAG, "[writeXMPMeta] failed:", th);
            MethodCollector.o(13340);
            return false;
        }
        MethodCollector.o(13340);
        return true;
    }

    public JpegOLiveWriter(Context context, String path) {
        MethodCollector.i(11979);
        this.context = context;
        this.filePath = path;
        this.reader = new ContainerReader(new FileStreamSource(path));
        this.sections = this.reader.getEntries();
        try {
            e.a().a("http://ns.google.com/photos/1.0/camera/", "GCamera");
            e.a().a("http://ns.oplus.com/photos/1.0/camera/", "OpCamera");
            e.a().a("http://ns.google.com/photos/1.0/container/", "Container");
            e.a().a("http://ns.google.com/photos/1.0/container/item/", "Item");
            e.a().a("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm");
        } catch (c_2 e) {
            LogUtils.e$default(TAG, "[init] failed xmp registerNamespace", null, 4, null);
        }
        MethodCollector.o(11979);
    }

    static {
        MethodCollector.i(12933);
        Companion = new Companion(null);
        MethodCollector.o(12933);
    }

    // Rethrows a checked exception without declaring it, as the Kotlin callers expect.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
