/*
 * Static helpers for equals and hashCode that accept null. The combineHash method folds an
 * element's hash into a running value through mixHash. The equal and arrayEquals methods treat
 * null as equal only to null.
 */
package com.bytedance.frameworks.baselib.network.http.util;

public final class HashUtils {
    public static int combineHash(int currentHash, Object object) {
        int elementHash;
        if (object != null) {
            elementHash = object.hashCode();
        } else {
            elementHash = 0;
        }
        return mixHash(currentHash, elementHash);
    }

    public static boolean equal(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public static boolean arrayEquals(Object[] a, Object[] a2) {
        if (a == null) {
            return a2 == null;
        }
        if (a2 == null || a.length != a2.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!equal(a[i], a2[i])) {
                return false;
            }
        }
        return true;
    }

    public static int mixHash(int currentHash, int newHash) {
        // Example: mixHash(1, 5) = 37 + 5 = 42; large values wrap silently under int arithmetic.
        return (37 * currentHash) + newHash;
    }
}
