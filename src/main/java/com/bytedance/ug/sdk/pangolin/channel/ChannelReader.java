/*
 * Reads a channel string stored at the very end of a file. readChannel compares the last bytes
 * with EOCD_MAGIC through matchesMagic, reads the two-byte length just before them through
 * readLittleEndianShort, and decodes that many preceding bytes as UTF-8. A missing magic or a
 * non-positive length gives an empty string, and any exception gives null.
 */
package com.bytedance.ug.sdk.pangolin.channel;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelReader {

    /**
     * Its length fixes both how many trailing bytes are compared and where the length field sits.
     */
    static final byte EOCD_MAGIC[] = new byte[]{(byte) 0x6c, (byte) 0x74, (byte) 0x6c, (byte) 0x6f,
            (byte) 0x76, (byte) 0x65, (byte) 0x7a, (byte) 0x68};

    // The file ends with the magic, preceded by a little-endian length and the UTF-8 channel bytes.
    public static String readChannel(File apkFile) {
        MethodCollector.i(20793);
        RandomAccessFile randomAccessFile = null;
        String value = null;
        try {
            randomAccessFile = new RandomAccessFile(apkFile, "r");
            long fileLength = randomAccessFile.length();

            // A file shorter than the magic gives a negative position, so seek throws and the
            // catch leaves the result null.
            long magicPos = fileLength - EOCD_MAGIC.length;
            byte[] bytes = new byte[EOCD_MAGIC.length];
            randomAccessFile.seek(magicPos);
            randomAccessFile.readFully(bytes);
            if (!matchesMagic(bytes)) {
                return "";
            }
            long flagPos = magicPos - 2;
            randomAccessFile.seek(flagPos);
            short flag = readLittleEndianShort(randomAccessFile);
            // The length is signed, so stored values of 32768 or more read as negative and yield
            // an empty string, just as zero does.
            if (flag <= 0) {
                return "";
            }
            // For a 100-byte file, magicPos is 92 and flagPos is 90; a length of 5 means the
            // string occupies bytes 85 to 89.
            randomAccessFile.seek(flagPos - flag);
            byte[] sTemp = new byte[flag];
            randomAccessFile.readFully(sTemp);
            value = new String(sTemp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every exit, including the early empty-string returns, so this call always
            // follows the opening MethodCollector.i.
            MethodCollector.o(20793);
        }
        return value;
    }

  private static short readLittleEndianShort(DataInput in) throws IOException {
    MethodCollector.i(20802);
    byte[] buf = new byte[2];
    in.readFully(buf);
    short value = ByteBuffer.wrap(buf)
        .order(ByteOrder.LITTLE_ENDIAN)
        .getShort(0);
    MethodCollector.o(20802);
    return value;
  }

  private static boolean matchesMagic(byte[] magicBuf) {
    if (magicBuf.length != EOCD_MAGIC.length) {
      return false;
    }

    for (int i = 0; i < EOCD_MAGIC.length; ++i) {
      if (magicBuf[i] != EOCD_MAGIC[i]) {
        return false;
      }
    }

    return true;
  }
}
