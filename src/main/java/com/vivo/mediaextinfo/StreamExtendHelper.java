/*
 * Holds byte tags that mark stream data, info and count blocks, a helper that tests whether a tag
 * occurs at a given offset of a buffer, and a debug flag read once when the class loads. The flag
 * comes from a system property fetched through reflection. The static initializer calls
 * getStaticValue, which wraps invokeStatic and turns any failure into null. A failed lookup
 * therefore leaves the flag false.
 */
package com.vivo.mediaextinfo;

import com.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StreamExtendHelper {

    /**
     * getBytes() uses the platform default charset, so the tag lengths follow that charset.
     */
    protected static final byte[] STREAM_DATA_TAG = "streamdata".getBytes();
    protected static final byte[] STREAM_INFO_TAG = "streaminfo".getBytes();
    protected static final byte[] STREAM_COUNT_TAG = "streamcount".getBytes();
    protected static boolean debugExtendInfo;

    /**
     * Compares expected with input byte by byte from offset and returns false at the first
     * mismatch. If the window runs past the end of input, the IndexOutOfBoundsException is logged
     * and turned into false. An empty expected array yields true.
     */
    protected static boolean checkCode(byte[] expected, byte[] input, int offset, String tag) {
        try {
            for (int i = 0; i < expected.length; i++) {
                if (expected[i] != input[offset + i]) {
                    // Builds a text dump of the first input bytes; it is not used further.
                    String messagePrintFlowMediaId = "";
                    for (int j = 0; j < input.length && j < 100; j++) {
                        messagePrintFlowMediaId = messagePrintFlowMediaId + ((char) input[j]);
                    }
                    return false;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("_V_MediaExtendStream", "<checkCodeCheck> IndexOutOfBounds " + e);
            return false;
        }
        return true;
    }

    /**
     * Never throws: a missing class or method, or a failed call, is logged and gives null, so
     * callers must handle null.
     */
    private static Object getStaticValue(String clazzName, String methodName, Object... args) {
        Object value = null;
        try {
            value = invokeStatic(clazzName, methodName, args);
        } catch (Exception e) {
            LogUtils.e("_V_MediaExtendStream", "getStaticValue: className= " + clazzName + ", methodName= " + methodName + ", e= " + e);
        }
        return value;
    }

    // Boxed Integer and Long arguments are matched against primitive parameter types.
    private static Object invokeStatic(String clazzName, String methodName, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        Class<?> clazz = Class.forName(clazzName);
        Class<?>[] argsClass = new Class[args.length];
        int length = args.length;
        for (int i = 0; i < length; i++) {
            if (args[i] instanceof Integer) {
                argsClass[i] = Integer.TYPE;
            } else if (args[i] instanceof Long) {
                argsClass[i] = Long.TYPE;
            } else {
                // Other arguments are matched by their exact runtime class, so a String argument
                // finds a String parameter.
                argsClass[i] = args[i].getClass();
            }
        }
        Method method = clazz.getMethod(methodName, argsClass);
        method.setAccessible(true);
        // getMethod finds only public methods, and null is passed as the receiver because the
        // target is static.
        return method.invoke(null, args);
    }

    static {
        // Two String arguments select get(String, String), with no as the default. The flag is
        // true only when the property is exactly yes.
        debugExtendInfo = "yes".equals((String) getStaticValue("android.os.SystemProperties", "get", "debug.camera.extendinfo", "no"));
    }
}
