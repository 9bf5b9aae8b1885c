/*
 * Appends the bare payload to an existing file. It first cuts off any payload already there, as
 * measured by locateEndOfPayload, then appends the JSON block and, when live-photo or joint keys
 * are present, one binary trailer. The result is the number of bytes appended, or 0 for a null or
 * empty map, a missing file or an IOException.
 */
package com.vivo.mediaextinfo;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONObject;

public class ExtendInfoWriter extends ExtendInfoCodec {
    protected static int writeExtendInfo(String filePath, Map<String, Object> extendInfos) throws ClassCastException {
        MethodCollector.i(12032);
        if (extendInfos == null) {
            MethodCollector.o(12032);
            return 0;
        } else if (extendInfos.isEmpty()) {
            MethodCollector.o(12032);
            return 0;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                // Mode "rwd" writes content updates to storage synchronously, and
                // try-with-resources closes the file on every path.
                try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                    int writeExtendInfo = writeExtendInfo(raf, extendInfos);
                    MethodCollector.o(12032);
                    return writeExtendInfo;
                } catch (IOException e) {
                    MethodCollector.o(12032);
                    return 0;
                }
            }
            MethodCollector.o(12032);
            return 0;
        }
    }

    protected static int writeExtendInfo(RandomAccessFile file, Map<String, Object> extendInfos) throws ClassCastException, IOException {
        int writtenLength;
        MethodCollector.i(12162);
        // Truncating first makes a repeated write replace the old payload instead of stacking a
        // second one. With uuid detection off (false), only the block and trailer bytes are
        // counted.
        int extendInfoLenth = locateEndOfPayload(file, false);
        if (extendInfoLenth > 0) {
            file.setLength(file.length() - ((long) extendInfoLenth));
        }
        if (file == null) {
            MethodCollector.o(12162);
            return 0;
        } else if (extendInfos == null) {
            MethodCollector.o(12162);
            return 0;
        } else if (extendInfos.isEmpty()) {
            MethodCollector.o(12162);
            return 0;
        } else {
            file.seek(file.length());
            // The version key goes into the caller's map, so the caller sees it afterwards, and it
            // is also encoded into the JSON.
            extendInfos.put(ExtendInfoUtil.keyVersion, Integer.valueOf(ExtendInfoUtil.currentVersion));
            byte[] extendInfoBlock = encodeExtendInfo(new JSONObject(extendInfos));
            int totalLength = 0;
            int step;
            if (extendInfoBlock != null && extendInfoBlock.length > 0) {
                int tlength = extendInfoBlock.length;
                if (tlength > 0) {
                    // A block of 10240 bytes or more is skipped unless debug is on. The trailer
                    // below is still written and counted.
                    if ((tlength < 10240 || debugEnabled) && tlength > 0) {
                        // Write the block in 1024-byte chunks
                        int blockLength = 1024;
                        int remaining = 0;
                        int chunkIndex = 0;
                        // Writes whole chunks while more than one chunk's worth remains. For 2500
                        // bytes that is two 1024-byte writes, then step is 2048 and the remaining
                        // 452 bytes follow. At exactly 2048 bytes the loop writes one chunk, and
                        // the last 1024 bytes go through the remainder write.
                        while (tlength > (chunkIndex * blockLength) + blockLength) {
                            file.write(extendInfoBlock, chunkIndex * blockLength, blockLength);
                            chunkIndex++;
                        }
                        step = chunkIndex * blockLength;
                        if (tlength > step) {
                            remaining = tlength - step;
                            file.write(extendInfoBlock, step, remaining);
                        }
                        totalLength = extendInfoBlock.length + 0;
                    }
                }
            }
            boolean haveFullViewKey = extendInfos.containsKey("com.android.camera.joint.fullview");
            boolean haveContinusShootingKey = extendInfos.containsKey("com.android.camera.joint.conshoot");
            boolean haveMotionCaptureKey = extendInfos.containsKey("com.android.camera.joint.motioncapture");
            // Live photo takes priority over the joint keys, so at most one trailer is written.
            // Its value must be a String, or ClassCastException is thrown.
            if (extendInfos.containsKey("com.android.camera.livephoto")) {
                byte[] liveMotionExtendInfoBlock = createLivePhotoBlock((String) extendInfos.get("com.android.camera.livephoto"));
                file.write(liveMotionExtendInfoBlock);
                writtenLength = liveMotionExtendInfoBlock.length;
                totalLength += writtenLength;
            } else if (haveFullViewKey || haveContinusShootingKey || haveMotionCaptureKey) {
                Object fullViewob = extendInfos.get("com.android.camera.joint.fullview");
                Object orientationob = extendInfos.get("com.android.camera.joint.fullview.orientation");
                Object continuousShootingob = extendInfos.get("com.android.camera.joint.conshoot");
                Object motioncaptureob = extendInfos.get("com.android.camera.joint.motioncapture");
                boolean fullViewBoolean = fullViewob != null ? ((Boolean) fullViewob).booleanValue() : false;
                int orientationInt = orientationob != null ? ((Integer) orientationob).intValue() : 0;
                int continuousShootingInt = continuousShootingob != null ? ((Integer) continuousShootingob).intValue() : 0;
                int motionCaptureInt = motioncaptureob != null ? ((Integer) motioncaptureob).intValue() : 0;
                byte[] jointExtendInfoBlock = createJointInfoBlock(fullViewBoolean, orientationInt, continuousShootingInt, motionCaptureInt);
                file.write(jointExtendInfoBlock);
                writtenLength = jointExtendInfoBlock.length;
                totalLength += writtenLength;
            }
            MethodCollector.o(12162);
            // Example: a 119-byte block plus a 31-byte joint trailer returns 150.
            return totalLength;
        }
    }
}
