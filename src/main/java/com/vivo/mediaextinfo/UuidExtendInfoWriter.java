/*
 * Appends the payload wrapped in a box: a 4-byte big-endian size, a 4-byte tag and the 16-byte
 * magic, then the JSON block and an optional trailer, with the size covering all of it. Before
 * appending, it cuts off any earlier payload using locateEndOfPayload with uuid detection, so an
 * old header is removed too. The result is the box size, or 0 for a null or empty map, a missing
 * file or an IOException.
 */
package com.vivo.mediaextinfo;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONObject;

public class UuidExtendInfoWriter extends ExtendInfoCodec {
    /**
     * ExtendInfoCodec.locateEndOfPayload also reads uuidTag and magic to recognize a header left
     * by this writer. Headers written with other bytes will not be found.
     */
    protected static final byte[] uuidTag;
    protected static final byte[] magic;

    static {
        MethodCollector.i(12279);
        uuidTag = "uuid".getBytes();
        magic = "vivoMediaExtInfo".getBytes();
        MethodCollector.o(12279);
    }

    protected static int writeExtendInfo(String filePath, Map<String, Object> extendInfos) throws ClassCastException {
        MethodCollector.i(12131);
        if (extendInfos == null) {
            MethodCollector.o(12131);
            return 0;
        } else if (extendInfos.isEmpty()) {
            MethodCollector.o(12131);
            return 0;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                // Mode "rwd" writes content updates to storage synchronously, and
                // try-with-resources closes the file on every path.
                try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                    int writeExtendInfos = writeExtendInfo(raf, extendInfos);
                    MethodCollector.o(12131);
                    return writeExtendInfos;
                } catch (IOException e) {
                    MethodCollector.o(12131);
                    return 0;
                }
            }
            MethodCollector.o(12131);
            return 0;
        }
    }

    protected static int writeExtendInfo(RandomAccessFile file, Map<String, Object> extendInfos) throws ClassCastException, IOException {
        MethodCollector.i(12158);
        // Passing true also counts, and so removes, the 24-byte header that precedes an earlier
        // block.
        int extendInfoLenth = locateEndOfPayload(file, true);
        if (extendInfoLenth > 0) {
            file.setLength(file.length() - ((long) extendInfoLenth));
        }
        if (file == null) {
            MethodCollector.o(12158);
            return 0;
        } else if (extendInfos == null) {
            MethodCollector.o(12158);
            return 0;
        } else if (extendInfos.isEmpty()) {
            MethodCollector.o(12158);
            return 0;
        } else {
            file.seek(file.length());
            byte[] uuidLengthBlock = new byte[4];
            byte[] uuidBytes = new byte[]{(byte) 117, (byte) 117, (byte) 105, (byte) 100};
            byte[] magicBytes = magic;
            // 4 size bytes + 4 tag bytes + 16 magic bytes = 24.
            int headerLength = (4 + 4) + magicBytes.length;
            extendInfos.put(ExtendInfoUtil.keyVersion, Integer.valueOf(ExtendInfoUtil.currentVersion));
            byte[] extendInfoBlock = encodeExtendInfo(new JSONObject(extendInfos));
            // Example: 100 JSON bytes give a 119-byte block, so 24 + 119 = 143, or 174 with a
            // joint trailer. That matches what locateEndOfPayload later returns for removal.
            // A block of 10240 bytes or more is written only when debug is on.
            boolean writeBlock = extendInfoBlock.length < 10240 || debugEnabled;
            // The header comes first, so the full box size must be known before anything is
            // written. That is why the size decision is made here and reused below; with debug off
            // and a 12000-byte block, the size is 24 plus the trailer.
            int boxLength = headerLength + (writeBlock ? extendInfoBlock.length : 0);
            boolean haveFullViewKey = extendInfos.containsKey("com.android.camera.joint.fullview");
            boolean haveContinusKey = extendInfos.containsKey("com.android.camera.joint.conshoot");
            boolean haveMotionCaptureKey = extendInfos.containsKey("com.android.camera.joint.motioncapture");
            byte[] trailerBlock;
            // Live photo takes priority; otherwise any one of the three joint keys selects the
            // joint trailer, and with none of them there is no trailer.
            if (extendInfos.containsKey("com.android.camera.livephoto")) {
                trailerBlock = createLivePhotoBlock((String) extendInfos.get("com.android.camera.livephoto"));
                boxLength += trailerBlock.length;
            } else if (!haveFullViewKey && !haveContinusKey && !haveMotionCaptureKey) {
                trailerBlock = null;
            } else {
                Object fullViewob = extendInfos.get("com.android.camera.joint.fullview");
                Object orientationob = extendInfos.get("com.android.camera.joint.fullview.orientation");
                Object continuousShootingob = extendInfos.get("com.android.camera.joint.conshoot");
                Object motioncaptureob = extendInfos.get("com.android.camera.joint.motioncapture");
                boolean fullViewBoolean = fullViewob != null ? ((Boolean) fullViewob).booleanValue() : false;
                int orientationInt = orientationob != null ? ((Integer) orientationob).intValue() : 0;
                int continuousShootingInt = continuousShootingob != null ? ((Integer) continuousShootingob).intValue() : 0;
                int motionCaptureInt = motioncaptureob != null ? ((Integer) motioncaptureob).intValue() : 0;
                trailerBlock = createJointInfoBlock(fullViewBoolean, orientationInt, continuousShootingInt, motionCaptureInt);
                boxLength += trailerBlock.length;
            }
            // Box header: 4-byte big-endian size, "uuid", magic
            uuidLengthBlock[0] = (byte) ((boxLength & -16777216) >> 24);
            uuidLengthBlock[1] = (byte) ((16711680 & boxLength) >> 16);
            uuidLengthBlock[2] = (byte) ((65280 & boxLength) >> 8);
            uuidLengthBlock[3] = (byte) ((boxLength & 255) >> 0);
            file.write(uuidLengthBlock);
            // uuidBytes supplies the 4 tag bytes, and the magic follows right after.
            file.write(uuidBytes);
            file.write(magic);
            if (extendInfoBlock != null && extendInfoBlock.length > 0) {
                int tlength = extendInfoBlock.length;
                if (tlength > 0) {
                    if (writeBlock && tlength > 0) {
                        // Write the block in 1024-byte chunks
                        int blockLength = 1024;
                        int step;
                        int chunkIndex = 0;
                        while (tlength > (chunkIndex * blockLength) + blockLength) {
                            file.write(extendInfoBlock, chunkIndex * blockLength, blockLength);
                            chunkIndex++;
                        }
                        step = chunkIndex * blockLength;
                        if (tlength > step) {
                            file.write(extendInfoBlock, step, tlength - step);
                        }
                    }
                }
            }
            // The trailer is written last so that it ends the file, which is where
            // detectTrailerLength looks for it.
            if (trailerBlock != null) {
                file.write(trailerBlock);
            }
            MethodCollector.o(12158);
            // The returned size includes the 24-byte header even when the block itself was
            // skipped.
            return boxLength;
        }
    }
}
