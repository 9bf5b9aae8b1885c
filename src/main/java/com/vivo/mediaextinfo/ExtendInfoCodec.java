/*
 * Builds and parses a metadata payload kept at the end of a media file. The payload is a JSON
 * block framed by a 4-byte head marker, a 4-byte big-endian length and an 11-byte tail marker,
 * optionally followed by a binary trailer of 31, 47 or 59 bytes that is recognized by its last 11
 * bytes. Writers call locateEndOfPayload to learn how many end bytes to cut, then append blocks
 * built by encodeExtendInfo and the create methods. readExtendInfos reads the trailer from the
 * last 47 bytes, steps back past it to the length and marker, and parses the JSON. Every method
 * moves the source's shared position with seek.
 */
package com.vivo.mediaextinfo;

import com.SystemApiHooks;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendInfoCodec {
    /**
     * Read once, at class load, through reflection on the Android SystemProperties get(key,
     * default). If that call fails, invokeStaticSafe returns null and "yes".equals(null) is false,
     * so debug stays off. When debug is on, the 10240-byte cap on the JSON block is lifted for
     * both reading and writing.
     */
    protected static boolean debugEnabled = "yes".equals((String) invokeStaticSafe("android.os.SystemProperties", "get", "debug.camera.extendinfo", "no"));

    // Block layout: "vivo", JSON bytes, 4-byte big-endian JSON length, "cameralbum!"
    protected static byte[] encodeExtendInfo(JSONObject extendInfo) {
        MethodCollector.i(12123);
        if (extendInfo == null) {
            MethodCollector.o(12123);
            return null;
        }
        // getBytes uses the platform default charset, and the length stored below counts bytes
        // rather than characters, so the reader's byte-based seek lands on the first JSON byte.
        byte[] jsonBytes = extendInfo.toString().getBytes();
        int length = jsonBytes.length;
        // The block is the JSON bytes plus 4 head-marker, 4 length and 11 tail-marker bytes. For
        // 100 JSON bytes the block is 119 bytes: the JSON fills 4–103, the length 104–107 and the
        // tail marker 108–118.
        byte[] extendInfoBlock = new byte[(((length + 4) + 4) + 11)];
        extendInfoBlock[0] = (byte) 118;
        extendInfoBlock[1] = (byte) 105;
        extendInfoBlock[2] = (byte) 118;
        extendInfoBlock[3] = (byte) 111;
        int index = 4;
        // Copies the JSON into positions 4 to length+3. Afterwards index equals length+4, where
        // the length field starts.
        while (index < length + 4) {
            extendInfoBlock[index] = jsonBytes[index - 4];
            index++;
        }
        // Stores the length big-endian; readExtendInfos and locateEndOfPayload rebuild it from
        // these 4 bytes, which sit just before the tail marker.
        extendInfoBlock[index++] = (byte) (((-16777216) & length) >> 24);
        extendInfoBlock[index++] = (byte) ((16711680 & length) >> 16);
        extendInfoBlock[index++] = (byte) ((65280 & length) >> 8);
        extendInfoBlock[index++] = (byte) (length & 255);
        // The tail marker takes indices length+8 to length+18. The last store does not
        // post-increment because length+18 is the final slot of the array.
        extendInfoBlock[index++] = (byte) 99;
        extendInfoBlock[index++] = (byte) 97;
        extendInfoBlock[index++] = (byte) 109;
        extendInfoBlock[index++] = (byte) 101;
        extendInfoBlock[index++] = (byte) 114;
        extendInfoBlock[index++] = (byte) 97;
        extendInfoBlock[index++] = (byte) 108;
        extendInfoBlock[index++] = (byte) 98;
        extendInfoBlock[index++] = (byte) 117;
        extendInfoBlock[index++] = (byte) 109;
        extendInfoBlock[index] = (byte) 33;
        MethodCollector.o(12123);
        return extendInfoBlock;
    }

    /**
     * Builds the 31-byte joint trailer. Bytes 0–3, read as a big-endian int, equal motionCapture's
     * low byte; bytes 4–7 hold 31, the array size; byte 11 holds the full-view code; bytes 12–15
     * hold conshoot. Four 0xFF bytes and an 11-byte fixed tail follow, ending in unsigned 177,
     * which detectTrailerLength looks for. readTrailerInfo finds each field at its block offset
     * plus 16 inside the file's last 47 bytes.
     */
    protected static byte[] createJointInfoBlock(boolean fullView, int orientaiton, int conshoot, int motionCapture) {
        byte[] jointInfoBlock = new byte[31];
        jointInfoBlock[0] = (byte) 0;
        jointInfoBlock[1] = (byte) 0;
        jointInfoBlock[2] = (byte) 0;
        jointInfoBlock[3] = (byte) motionCapture;
        jointInfoBlock[4] = (byte) 0;
        jointInfoBlock[5] = (byte) 0;
        jointInfoBlock[6] = (byte) 0;
        jointInfoBlock[7] = (byte) 31;
        jointInfoBlock[8] = (byte) 0;
        jointInfoBlock[9] = (byte) 0;
        jointInfoBlock[10] = (byte) 0;
        // Integer division maps orientation 0, 90, 180 and 270 to 1, 2, 3 and 4, and 45 to 1.
        // Without fullView the byte is 0 whatever the orientation.
        jointInfoBlock[11] = (byte) (fullView ? ((orientaiton + 90) / 90) : 0);
        jointInfoBlock[12] = (byte) ((conshoot >> 24) & 255);
        jointInfoBlock[13] = (byte) ((conshoot >> 16) & 255);
        jointInfoBlock[14] = (byte) ((conshoot >> 8) & 255);
        jointInfoBlock[15] = (byte) ((conshoot >> 0) & 255);
        jointInfoBlock[16] = (byte) -1;
        jointInfoBlock[17] = (byte) -1;
        jointInfoBlock[18] = (byte) -1;
        jointInfoBlock[19] = (byte) -1;
        // Stored as signed bytes, -124, -109, -94 and -79 are 132, 147, 162 and 177 unsigned, so
        // the detectors compare with & 255.
        jointInfoBlock[20] = (byte) 27;
        jointInfoBlock[21] = (byte) 42;
        jointInfoBlock[22] = (byte) 57;
        jointInfoBlock[23] = (byte) 72;
        jointInfoBlock[24] = (byte) 87;
        jointInfoBlock[25] = (byte) 102;
        jointInfoBlock[26] = (byte) 117;
        jointInfoBlock[27] = (byte) -124;
        jointInfoBlock[28] = (byte) -109;
        jointInfoBlock[29] = (byte) -94;
        jointInfoBlock[30] = (byte) -79;
        return jointInfoBlock;
    }

    /**
     * Builds the 47-byte live-photo trailer. Bytes 0–3 hold 47 big-endian, bytes 4–31 hold the
     * path's default-charset bytes, then come four 0xFF bytes and the fixed tail ending in
     * unsigned 179. A null path throws NullPointerException at getBytes.
     */
    protected static byte[] createLivePhotoBlock(String motionfilePath) {
        MethodCollector.i(12168);
        byte[] jointInfoBlock = new byte[47];
        byte[] motionfilePathBytes = motionfilePath.getBytes();
        jointInfoBlock[0] = (byte) 0;
        jointInfoBlock[1] = (byte) 0;
        jointInfoBlock[2] = (byte) 0;
        jointInfoBlock[3] = (byte) 47;
        // Copies at most 28 bytes. A longer path is cut off after byte 31 and a shorter one leaves
        // the remaining slots zero; readTrailerInfo later decodes all 28 bytes, padding included.
        for (int i = 4; i < 32 && i < motionfilePathBytes.length + 4; i++) {
            jointInfoBlock[i] = motionfilePathBytes[i - 4];
        }
        jointInfoBlock[32] = (byte) -1;
        jointInfoBlock[33] = (byte) -1;
        jointInfoBlock[34] = (byte) -1;
        jointInfoBlock[35] = (byte) -1;
        jointInfoBlock[36] = (byte) 27;
        jointInfoBlock[37] = (byte) 42;
        jointInfoBlock[38] = (byte) 57;
        jointInfoBlock[39] = (byte) 72;
        jointInfoBlock[40] = (byte) 87;
        jointInfoBlock[41] = (byte) 102;
        jointInfoBlock[42] = (byte) 117;
        jointInfoBlock[43] = (byte) -124;
        jointInfoBlock[44] = (byte) -109;
        jointInfoBlock[45] = (byte) -94;
        jointInfoBlock[46] = (byte) -77;
        MethodCollector.o(12168);
        return jointInfoBlock;
    }

    /**
     * Classifies the file end without decoding fields. It returns -1 when the last two bytes are
     * 255 and 217, and 31, 47 or 59 when the last 11 bytes match the fixed tail with a final byte
     * of 177, 179 or 178; otherwise it returns 0. For a file shorter than 47 bytes the seek
     * position is negative, and RandomAccessFile.seek throws IOException.
     */
    protected static int detectTrailerLength(RandomAccessSource randomAccessSource) throws IOException {
        ByteBuffer extandInfoBlockSuffixBytes = ByteBuffer.allocate(47);
        randomAccessSource.seek(randomAccessSource.length() - ((long) 47));
        byte[] extendInfoBlockSuffix = randomAccessSource.read(47);
        // This test runs first, so a file ending in 255, 217 counts as having no payload.
        // locateEndOfPayload then returns 0, and readExtendInfos returns an empty map.
        if (((extendInfoBlockSuffix[45] & 255) == 255) && ((extendInfoBlockSuffix[46] & 255) == 217)) {
            return -1;
        }
        if (((extendInfoBlockSuffix[36] & 255) == 27) && ((extendInfoBlockSuffix[37] & 255) == 42) && ((extendInfoBlockSuffix[38] & 255) == 57) && ((extendInfoBlockSuffix[39] & 255) == 72) && ((extendInfoBlockSuffix[40] & 255) == 87) && ((extendInfoBlockSuffix[41] & 255) == 102) && ((extendInfoBlockSuffix[42] & 255) == 117) && ((extendInfoBlockSuffix[43] & 255) == 132) && ((extendInfoBlockSuffix[44] & 255) == 147) && ((extendInfoBlockSuffix[45] & 255) == 162) && ((extendInfoBlockSuffix[46] & 255) == 177)) {
            return 31;
        }
        if (((extendInfoBlockSuffix[36] & 255) == 27) && ((extendInfoBlockSuffix[37] & 255) == 42) && ((extendInfoBlockSuffix[38] & 255) == 57) && ((extendInfoBlockSuffix[39] & 255) == 72) && ((extendInfoBlockSuffix[40] & 255) == 87) && ((extendInfoBlockSuffix[41] & 255) == 102) && ((extendInfoBlockSuffix[42] & 255) == 117) && ((extendInfoBlockSuffix[43] & 255) == 132) && ((extendInfoBlockSuffix[44] & 255) == 147) && ((extendInfoBlockSuffix[45] & 255) == 162) && ((extendInfoBlockSuffix[46] & 255) == 179)) {
            return 47;
        }
        // The negated test sends every unmatched tail to 0, which leaves 59 only for a final byte
        // of 178.
        if (!(((extendInfoBlockSuffix[36] & 255) == 27) && ((extendInfoBlockSuffix[37] & 255) == 42) && ((extendInfoBlockSuffix[38] & 255) == 57) && ((extendInfoBlockSuffix[39] & 255) == 72) && ((extendInfoBlockSuffix[40] & 255) == 87) && ((extendInfoBlockSuffix[41] & 255) == 102) && ((extendInfoBlockSuffix[42] & 255) == 117) && ((extendInfoBlockSuffix[43] & 255) == 132) && ((extendInfoBlockSuffix[44] & 255) == 147) && ((extendInfoBlockSuffix[45] & 255) == 162) && ((extendInfoBlockSuffix[46] & 255) == 178))) {
            return 0;
        }
        return 59;
    }

    /**
     * Classifies the file end exactly as detectTrailerLength does, and also decodes the trailer's
     * fields into map and returns the trailer length. The two methods must agree: readExtendInfos
     * relies on this value, while the writers rely on detectTrailerLength when they truncate.
     */
    protected static int readTrailerInfo(RandomAccessSource randomAccessSource, Map<String, Object> map) throws IOException {
        randomAccessSource.seek(randomAccessSource.length() - ((long) 47));
        byte[] extendInfoBlockSuffix = randomAccessSource.read(47);
        if (((extendInfoBlockSuffix[45] & 255) == 255) && ((extendInfoBlockSuffix[46] & 255) == 217)) {
            return -1;
        }
        // Checks the first 10 tail bytes here; the 11th byte, at index 46, then selects the
        // trailer kind below.
        if (((extendInfoBlockSuffix[36] & 255) != 27) || ((extendInfoBlockSuffix[37] & 255) != 42) || ((extendInfoBlockSuffix[38] & 255) != 57) || ((extendInfoBlockSuffix[39] & 255) != 72) || ((extendInfoBlockSuffix[40] & 255) != 87) || ((extendInfoBlockSuffix[41] & 255) != 102) || ((extendInfoBlockSuffix[42] & 255) != 117) || ((extendInfoBlockSuffix[43] & 255) != 132) || ((extendInfoBlockSuffix[44] & 255) != 147) || ((extendInfoBlockSuffix[45] & 255) != 162)) {
            return 0;
        }
        if ((extendInfoBlockSuffix[46] & 255) == 177) {
            // Rebuilds conshoot big-endian from window bytes 28–31, which are file offsets
            // length-19 to length-16. Each mask removes the sign extension of the lower bytes: a
            // -1 at index 29 adds 0xFF0000, not 0xFFFF0000. Adding the parts works because they
            // don't overlap.
            int value = (((extendInfoBlockSuffix[28] << 24) & -1) + ((extendInfoBlockSuffix[29] << 16) & 16777215)) + ((extendInfoBlockSuffix[30] << 8) & 65535) + (extendInfoBlockSuffix[31] & 255);
            // Window byte 27 is block byte 11, the full-view code, and window byte 19 is block
            // byte 3. Both are read unsigned, so a motionCapture value written above 255 comes
            // back as its low byte only.
            int fullViewOrientationInt = extendInfoBlockSuffix[27] & 255;
            int motionCaptureInt = extendInfoBlockSuffix[19] & 255;
            map.put("com.android.camera.joint.conshoot", Integer.valueOf(value));
            map.put("com.android.camera.joint.fullview", Integer.valueOf(fullViewOrientationInt));
            map.put("com.android.camera.joint.motioncapture", Integer.valueOf(motionCaptureInt));
            return 31;
        }
        if ((extendInfoBlockSuffix[46] & 255) == 179) {
            // Window bytes 4–31 are the path area of the 47-byte block, which fills the whole
            // window.
            byte[] combinedFileNamePathBuff = new byte[28];
            for (int i = 0; i < 28; i++) {
                combinedFileNamePathBuff[i] = extendInfoBlockSuffix[i + 4];
            }
            map.put("com.android.camera.livephoto", new String(combinedFileNamePathBuff));
            return 47;
        }
        if ((extendInfoBlockSuffix[46] & 255) == 178) {
            // Decoded from bytes 28–31 in the same way as conshoot.
            int value = (((extendInfoBlockSuffix[28] << 24) & -1) + ((extendInfoBlockSuffix[29] << 16) & 16777215)) + ((extendInfoBlockSuffix[30] << 8) & 65535) + (extendInfoBlockSuffix[31] & 255);
            map.put("com.android.camera.joint.refocus", Integer.valueOf(value));
            // The refocus trailer is 59 bytes long, matching detectTrailerLength.
            return 59;
        }
        return 0;
    }

    /**
     * Returns the trailer fields and every JSON key in one map. A missing or unrecognized payload
     * gives an empty or trailer-only map, never null, while malformed JSON propagates as
     * JSONException.
     */
    protected static Map<String, Object> readExtendInfos(RandomAccessSource randomAccessSource) throws IOException, JSONException {
        Map<String, Object> VVExtendInfoMap = new HashMap<>();
        int trailerLength = readTrailerInfo(randomAccessSource, VVExtendInfoMap);
        if (trailerLength == -1) {
            return VVExtendInfoMap;
        }
        // The 15 bytes before the trailer hold the length and the tail marker; with no trailer
        // they are the file's last 15 bytes. For example, a 5000-byte file with a 31-byte trailer
        // reads offsets 4954–4968.
        long extendInfoSuffixOffset = (randomAccessSource.length() - ((long) trailerLength)) - ((long) 15);
        randomAccessSource.seek(extendInfoSuffixOffset);
        byte[] extandInfoBlockSuffix = randomAccessSource.read(15);
        // The masks undo sign extension from negative bytes. A first byte of 128 or more still
        // yields a negative int, which the >= 0 test below rejects.
        int extendInfoLength = ((extandInfoBlockSuffix[0] << 24) & -16777216) | ((extandInfoBlockSuffix[1] << 16) & 16711680) | ((extandInfoBlockSuffix[2] << 8) & 65280) | (extandInfoBlockSuffix[3] & 255);
        // Lengths over 10240 are accepted only in debug mode. The upper bound keeps the JSON start
        // at or after offset 0.
        if ((extendInfoLength <= 10240 || debugEnabled) && extendInfoLength >= 0 && extendInfoLength <= extendInfoSuffixOffset) {
            if ((((((((((extandInfoBlockSuffix[4] == 99 && extandInfoBlockSuffix[5] == 97) && extandInfoBlockSuffix[6] == 109) && extandInfoBlockSuffix[7] == 101) && extandInfoBlockSuffix[8] == 114) && extandInfoBlockSuffix[9] == 97) && extandInfoBlockSuffix[10] == 108) && extandInfoBlockSuffix[11] == 98) && extandInfoBlockSuffix[12] == 117) && extandInfoBlockSuffix[13] == 109) && extandInfoBlockSuffix[14] == 33) {
                // The JSON sits directly before the length field, so it starts at suffixOffset
                // minus its length; for example 4954 - 100 = 4854.
                randomAccessSource.seek(extendInfoSuffixOffset - ((long) extendInfoLength));
                byte[] extendInfoJsonBytes = randomAccessSource.read(extendInfoLength);
                JSONObject json = new JSONObject(new String(extendInfoJsonBytes));
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // A JSON key equal to a trailer key replaces the trailer value stored earlier.
                    VVExtendInfoMap.put(key, json.get(key));
                }
            }
            return VVExtendInfoMap;
        }
        return VVExtendInfoMap;
    }

    /**
     * Returns how many bytes at the end of the file belong to the payload, so a writer can
     * setLength(length - result) and append fresh; 0 means nothing to cut. If the tail marker is
     * missing, only the trailer length is returned. Otherwise the result covers trailer, 15-byte
     * suffix, JSON and 4-byte head marker, plus 24 when withUuidWrapped is set and the uuid header
     * is found.
     */
    protected static int locateEndOfPayload(RandomAccessSource randomAccessSource, boolean withUuidWrapped) throws IOException {
        int trailerLength = detectTrailerLength(randomAccessSource);
        // A file ending in 255, 217 is left whole.
        if (trailerLength == -1) {
            return 0;
        }
        long extendInfoSuffixOffset = (randomAccessSource.length() - ((long) trailerLength)) - ((long) 15);
        randomAccessSource.seek(extendInfoSuffixOffset);
        byte[] extendInfoJsonSuffix = randomAccessSource.read(15);
        // Unlike readExtendInfos, this method applies no 10240 cap, so a payload written in debug
        // mode can still be removed.
        if ((((((((((extendInfoJsonSuffix[4] != 99 || extendInfoJsonSuffix[5] != 97) || extendInfoJsonSuffix[6] != 109) || extendInfoJsonSuffix[7] != 101) || extendInfoJsonSuffix[8] != 114) || extendInfoJsonSuffix[9] != 97) || extendInfoJsonSuffix[10] != 108) || extendInfoJsonSuffix[11] != 98) || extendInfoJsonSuffix[12] != 117) || extendInfoJsonSuffix[13] != 109) || extendInfoJsonSuffix[14] != 33) {
            return trailerLength;
        }
        int extendInfoLength = ((extendInfoJsonSuffix[0] << 24) & -16777216) | ((extendInfoJsonSuffix[1] << 16) & 16711680) | ((extendInfoJsonSuffix[2] << 8) & 65280) | (extendInfoJsonSuffix[3] & 255);
        // A length that is negative or larger than the data before the suffix counts only the
        // trailer.
        if (extendInfoLength < 0 || extendInfoLength > extendInfoSuffixOffset) {
            return trailerLength;
        }
        int delta = 0;
        // The range test keeps the seek at or after offset 0 when the block starts near the
        // beginning of the file.
        if (withUuidWrapped && extendInfoSuffixOffset - extendInfoLength - 4 - 20 >= 0) {
            // A uuid box header (4-byte size, "uuid", magic) precedes the JSON block
            randomAccessSource.seek(extendInfoSuffixOffset - extendInfoLength - 4 - 20);
            // These 20 bytes hold the 4-byte tag followed by the 16-byte magic; the size field in
            // front of them is not read, but it is counted in delta.
            byte[] uuidTagData = randomAccessSource.read(20);
            if (StreamExtendHelper.checkCode(UuidExtendInfoWriter.uuidTag, uuidTagData, 0, "BOX format Check failure") && StreamExtendHelper.checkCode(UuidExtendInfoWriter.magic, uuidTagData, 4, "BOX format Check failure")) {
                // 24 is the 4-byte size field plus the 20 bytes just checked.
                delta = 4 + 20;
            }
        }
        // Example: a 31-byte trailer and 100 JSON bytes with a uuid header give 31 + 15 + 100 + 24
        // + 4 = 174 bytes to cut.
        return (((trailerLength + 15) + extendInfoLength) + delta) + 4;
    }

    /**
     * Logs any failure, including a class that is not present, and returns null instead of
     * throwing, which keeps the debugEnabled initializer from failing class loading.
     */
    private static Object invokeStaticSafe(String className, String methodName, Object... params) {
        try {
            return invokeStatic(className, methodName, params);
        } catch (Exception e) {
            SystemApiHooks.logError("_V_MediaExtendInfo", "getStaticValue: className= " + className + ", methodName= " + methodName + ", e= " + e);
            return null;
        }
    }

    /**
     * Finds a public method by exact parameter types: Integer and Long arguments are matched as
     * int and long, and every other argument by its runtime class. A null argument throws
     * NullPointerException at getClass. The method is invoked with a null receiver, which suits
     * only static methods.
     */
    private static Object invokeStatic(String className, String methodName, Object... objs) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        Class<?> cls = Class.forName(className);
        Class[] classes = new Class[objs.length];
        int i = 0;
        for (Object obj : objs) {
            if (obj instanceof Integer) {
                classes[i] = Integer.TYPE;
            } else if (obj instanceof Long) {
                classes[i] = Long.TYPE;
            } else {
                classes[i] = obj.getClass();
            }
            i++;
        }
        Method method = cls.getMethod(methodName, classes);
        method.setAccessible(true);
        return method.invoke(null, objs);
    }

    /**
     * Wraps an already open file for the writers and does not close it. The file pointer is left
     * where the last read ended, so callers seek before writing.
     */
    protected static int locateEndOfPayload(RandomAccessFile file, boolean withUuidWrapped) throws IOException {
        RandomAccessSource randomAccessSource = new FileRandomAccessSource(file);
        return locateEndOfPayload(randomAccessSource, withUuidWrapped);
    }
}
