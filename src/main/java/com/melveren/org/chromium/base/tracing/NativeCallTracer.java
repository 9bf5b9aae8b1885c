/*
 * Passes each call straight through to one static method of N, with the arguments in the declared
 * order and no checks, conversion or copying, and returns whatever that method returns. Every
 * wrapper brackets its N call the same way: first MethodCollector.i with a number belonging to
 * that method alone, then the N call, then MethodCollector.o with the same number. Down the class
 * the numbers rise from 43052 to 52127. No fields are declared, so the class keeps no state
 * between calls. Any link between a long one method returns and a long another method accepts is
 * left to callers and N.
 */
package com.melveren.org.chromium.base.tracing;

import J.N;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Declares no fields and no constructor, so Java supplies a public no-argument one. Every member
 * is static, so an instance would carry nothing and calls go through the class name.
 */
public class NativeCallTracer {
    /**
     * Passes str, j, i and j2 to N.MCawLSFP in the same order. Each wrapper below keeps this
     * three-step shape and differs only in its number, its N target and its parameters.
     */
    public static void recordStringTimingA(String str, long j, int i, long j2) {
        // Opens the bracket with 43052. The closing call two lines down uses the same number, and
        // no other method in the class uses it.
        MethodCollector.i(43052);
        N.MCawLSFP(str, j, i, j2);
        // Runs only when the N call returns normally. There is no try or finally, so if that call
        // throws, the exception reaches the caller unchanged and this closing call with 43052 is
        // skipped.
        MethodCollector.o(43052);
    }

    /**
     * Has the same parameter list as recordStringTimingA but goes to N.MvvW3g4w under 43117, so
     * calling one in place of the other still compiles.
     */
    public static void recordStringTimingB(String str, long j, int i, long j2) {
        MethodCollector.i(43117);
        N.MvvW3g4w(str, j, i, j2);
        MethodCollector.o(43117);
    }

    public static void recordStringTimingC(String str, long j, int i, long j2) {
        MethodCollector.i(43219);
        N.MjWH5Jmd(str, j, i, j2);
        MethodCollector.o(43219);
    }

    /**
     * This is the fourth method with the String, long, int, long shape, bracketed by 43306. The
     * four differ only in which N method receives the values.
     */
    public static void recordStringTimingD(String str, long j, int i, long j2) {
        MethodCollector.i(43306);
        N.MoB6dYvZ(str, j, i, j2);
        MethodCollector.o(43306);
    }

    /**
     * Takes two longs after the String and no int. j and j2 share a type, so passing them in the
     * wrong order compiles but changes what N.M88o6Bs3 receives.
     */
    public static void recordStringSpanA(String str, long j, long j2) {
        MethodCollector.i(43341);
        N.M88o6Bs3(str, j, j2);
        MethodCollector.o(43341);
    }

    public static void recordStringSpanB(String str, long j, long j2) {
        MethodCollector.i(43439);
        N.MohIB14s(str, j, j2);
        MethodCollector.o(43439);
    }

    /**
     * Hands the Throwable object itself to N, not its message. A null th is forwarded as null
     * because nothing here checks it.
     */
    public static void reportThrowable(boolean z, Throwable th) {
        MethodCollector.i(43509);
        N.M9gfm$zh(z, th);
        MethodCollector.o(43509);
    }

    /**
     * Forwards two long values under 43559 and computes nothing itself.
     */
    public static void recordLongPair(long j, long j2) {
        MethodCollector.i(43559);
        N.M3RaWo13(j, j2);
        MethodCollector.o(43559);
    }

    public static void recordLong(long j) {
        MethodCollector.i(43683);
        N.MSKUcgE4(j);
        MethodCollector.o(43683);
    }

    /**
     * Takes no arguments. The methods named recordEventA to recordEventF each reach a different N
     * method, and this one is bracketed by 43801.
     */
    public static void recordEventA() {
        MethodCollector.i(43801);
        N.MxETr4iO();
        MethodCollector.o(43801);
    }

    public static void recordEventB() {
        MethodCollector.i(43937);
        N.MBffe1lF();
        MethodCollector.o(43937);
    }

    public static void recordEventC() {
        MethodCollector.i(44016);
        N.MyS7kauI();
        MethodCollector.o(44016);
    }

    public static void recordEventD() {
        MethodCollector.i(44162);
        N.MolcG1Wq();
        MethodCollector.o(44162);
    }

    public static void recordEventE() {
        MethodCollector.i(44206);
        N.MELAwTDU();
        MethodCollector.o(44206);
    }

    /**
     * Sends a single String to N.MiUfkLIq. A null is not caught here and is passed on as it is.
     */
    public static void recordNamedA(String str) {
        MethodCollector.i(44278);
        N.MiUfkLIq(str);
        MethodCollector.o(44278);
    }

    public static void recordEventF() {
        MethodCollector.i(44425);
        N.MTnadCLu();
        MethodCollector.o(44425);
    }

    public static void recordNamedB(String str) {
        MethodCollector.i(44540);
        N.M8MvK2gp(str);
        MethodCollector.o(44540);
    }

    /**
     * Both arguments are Strings, so only their position fixes their order: recordPairA(x, y)
     * delivers x first and y second to N.Mz5qii_R.
     */
    public static void recordPairA(String str, String str2) {
        MethodCollector.i(44589);
        N.Mz5qii_R(str, str2);
        MethodCollector.o(44589);
    }

    public static void recordPairB(String str, String str2) {
        MethodCollector.i(44663);
        N.MajVTFsV(str, str2);
        MethodCollector.o(44663);
    }

    public static void recordPairC(String str, String str2) {
        MethodCollector.i(44788);
        N.M5yUVmrW(str, str2);
        MethodCollector.o(44788);
    }

    public static void recordNamedC(String str) {
        MethodCollector.i(44887);
        N.MljCyOuh(str);
        MethodCollector.o(44887);
    }

    public static void recordNamedD(String str) {
        MethodCollector.i(44934);
        N.M6R6NWXS(str);
        MethodCollector.o(44934);
    }

    /**
     * Returns the boolean from N.MpI7Xy5x unchanged. Nothing is cached, so every call runs the
     * full bracket again.
     */
    public static boolean isEnabledA() {
        MethodCollector.i(45036);
        // The result is held in a local so that MethodCollector.o(45036) runs after the N call but
        // before the return. Returning the N call directly would leave the bracket without its
        // closing call.
        boolean result = N.MpI7Xy5x();
        MethodCollector.o(45036);
        return result;
    }

    /**
     * Calls N.MgOuiubc with no arguments inside the 45141 bracket.
     */
    public static void flushEvents() {
        MethodCollector.i(45141);
        N.MgOuiubc();
        MethodCollector.o(45141);
    }

    /**
     * Returns whatever long N.MgxFMA1H yields for str and j, with no default or range applied
     * here.
     */
    public static long queryStringLong(String str, long j) {
        MethodCollector.i(45244);
        long result = N.MgxFMA1H(str, j);
        MethodCollector.o(45244);
        return result;
    }

    /**
     * Takes seven arguments: two ints, two booleans, two Strings, then a long. Within each
     * same-type pair the slots can be swapped without a compile error.
     */
    public static void startSessionA(int i, int i2, boolean z, boolean z2, String str, String str2, long j) {
        MethodCollector.i(45373);
        N.MxGy3cn_(i, i2, z, z2, str, str2, j);
        MethodCollector.o(45373);
    }

    /**
     * b2 is a Java byte with range -128 to 127, so a caller holding an int must cast, and 200
     * becomes -56 after the cast. bArr is passed as the same reference, with no copy or null check
     * in this method.
     */
    public static void startSessionB(int i, boolean z, boolean z2, byte b2, byte[] bArr, Object obj, long j, String str) {
        MethodCollector.i(45493);
        N.Mwr17eXX(i, z, z2, b2, bArr, obj, j, str);
        MethodCollector.o(45493);
    }

    /**
     * The same byte rule as in startSessionB applies to b2. The long result from N.MLtH82Um is
     * returned unchanged after the bracket closes with 45596.
     */
    public static long startSessionC(int i, int i2, boolean z, boolean z2, byte b2, byte[] bArr) {
        MethodCollector.i(45596);
        long result = N.MLtH82Um(i, i2, z, z2, b2, bArr);
        MethodCollector.o(45596);
        return result;
    }

    /**
     * Takes only a long and returns nothing. The class has no fields, so it keeps no record of
     * which long values were handed out earlier.
     */
    public static void stopSession(long j) {
        MethodCollector.i(45716);
        N.Mvd960xb(j);
        MethodCollector.o(45716);
    }

    /**
     * j comes first and obj second, the order most attach, detach, update and check methods below
     * share. obj is typed Object, so the compiler accepts any reference, null included.
     */
    public static void attachObjectA(long j, Object obj, long j2, String str) {
        MethodCollector.i(45862);
        N.MJ_h_2p2(j, obj, j2, str);
        MethodCollector.o(45862);
    }

    public static void setFlagInt(boolean z, int i) {
        MethodCollector.i(45982);
        N.MeYG7FqD(z, i);
        MethodCollector.o(45982);
    }

    /**
     * Forwards one long to N.M5aI8A5Z under 46049. Nothing here clears or remembers the value.
     */
    public static void releaseHandle(long j) {
        MethodCollector.i(46049);
        N.M5aI8A5Z(j);
        MethodCollector.o(46049);
    }

    public static void attachObjectB(long j, Object obj, int i, long j2) {
        MethodCollector.i(46073);
        N.MjJzrRFH(j, obj, i, j2);
        MethodCollector.o(46073);
    }

    public static void attachObjectC(long j, Object obj, int i) {
        MethodCollector.i(46149);
        N.MZnuk2LK(j, obj, i);
        MethodCollector.o(46149);
    }

    /**
     * Takes the same long, Object and int as attachObjectC but goes to N.MqNJnYjG, so the two
     * cannot be told apart by signature alone.
     */
    public static void detachObjectA(long j, Object obj, int i) {
        MethodCollector.i(46236);
        N.MqNJnYjG(j, obj, i);
        MethodCollector.o(46236);
    }

    public static void attachObjectD(long j, Object obj, long j2, boolean z, int i) {
        MethodCollector.i(46315);
        N.MZ5e75rQ(j, obj, j2, z, i);
        MethodCollector.o(46315);
    }

    public static void attachObjectE(long j, Object obj, long j2) {
        MethodCollector.i(46381);
        N.MssT8yD3(j, obj, j2);
        MethodCollector.o(46381);
    }

    public static void attachObjectF(long j, Object obj, boolean z, long j2) {
        MethodCollector.i(46421);
        N.Ms7JLaGI(j, obj, z, j2);
        MethodCollector.o(46421);
    }

    /**
     * jArr is passed as a long[] reference, and this method neither reads nor copies its elements.
     */
    public static void attachObjectArray(long j, Object obj, long[] jArr) {
        MethodCollector.i(46454);
        N.Mvng38R0(j, obj, jArr);
        MethodCollector.o(46454);
    }

    /**
     * Takes two Strings with an int between them and then a String[]. str and str2 share a type,
     * so swapping them compiles.
     */
    public static void attachObjectNamed(long j, Object obj, String str, int i, String str2, String[] strArr) {
        MethodCollector.i(46518);
        N.MtXZ30qk(j, obj, str, i, str2, strArr);
        MethodCollector.o(46518);
    }

    /**
     * The smallest form of the j, obj pair, forwarded to N.MKwsFZ4t under 46564.
     */
    public static void attachObject(long j, Object obj) {
        MethodCollector.i(46564);
        N.MKwsFZ4t(j, obj);
        MethodCollector.o(46564);
    }

    public static boolean isEnabledB() {
        MethodCollector.i(46592);
        boolean result = N.MaSRwBiO();
        MethodCollector.o(46592);
        return result;
    }

    public static boolean isEnabledC() {
        MethodCollector.i(46651);
        boolean result = N.Mhd7DRFo();
        MethodCollector.o(46651);
        return result;
    }

    public static void updateObjectA(long j, Object obj, int i) {
        MethodCollector.i(46729);
        N.MXvQH$ie(j, obj, i);
        MethodCollector.o(46729);
    }

    public static void attachObjectH(long j, Object obj, int i, int i2) {
        MethodCollector.i(46795);
        N.MOfWrYJI(j, obj, i, i2);
        MethodCollector.o(46795);
    }

    /**
     * Calls N.MzV1TXLS with no arguments inside the 46867 bracket.
     */
    public static void resetState() {
        MethodCollector.i(46867);
        N.MzV1TXLS();
        MethodCollector.o(46867);
    }

    /**
     * Passes one Object[] and two int[] arrays along with a boolean. This method does not compare
     * their lengths, so any required relation between the sizes of objArr, iArr and iArr2 rests
     * with callers and N. The boolean from N is returned after the bracket closes with 46893.
     */
    public static boolean transferObjects(long j, Object obj, Object[] objArr, int[] iArr, int[] iArr2, boolean z) {
        MethodCollector.i(46893);
        boolean result = N.MYRRygif(j, obj, objArr, iArr, iArr2, z);
        MethodCollector.o(46893);
        return result;
    }

    public static void attachObjectI(long j, Object obj, boolean z) {
        MethodCollector.i(46989);
        N.My0p82p4(j, obj, z);
        MethodCollector.o(46989);
    }

    /**
     * Unlike most methods here, it takes the Object with no leading long and returns the long
     * result of N.MagNlhNv. Its number 46990 directly follows the 46989 above, but each number is
     * still used by one method only.
     */
    public static long getObjectId(Object obj) {
        MethodCollector.i(46990);
        long result = N.MagNlhNv(obj);
        MethodCollector.o(46990);
        return result;
    }

    public static void attachObjectJ(long j, Object obj, String str, String str2) {
        MethodCollector.i(47085);
        N.MwZrRAIG(j, obj, str, str2);
        MethodCollector.o(47085);
    }

    public static void detachObjectB(long j, Object obj, int i) {
        MethodCollector.i(47181);
        N.Msf3H5kQ(j, obj, i);
        MethodCollector.o(47181);
    }

    /**
     * Takes sixteen arguments, with six ints and seven Strings interleaved. The compiler checks
     * only types, so every call site must keep the exact positional order or N receives values in
     * the wrong slots.
     */
    public static void attachObjectK(long j, Object obj, int i, int i2, String str, int i3, String str2, String str3, String str4, String str5, int i4, int i5, int i6, boolean z, String str6, String str7) {
        MethodCollector.i(47252);
        N.Mhk1t9AY(j, obj, i, i2, str, i3, str2, str3, str4, str5, i4, i5, i6, z, str6, str7);
        MethodCollector.o(47252);
    }

    /**
     * obj and obj2 are both Object but sit apart in the list, so passing them reversed still
     * compiles. The String[] is forwarded as the same reference.
     */
    public static void attachObjectL(long j, Object obj, String[] strArr, Object obj2, int i, int i2, boolean z) {
        MethodCollector.i(47345);
        N.MKu8Zh_d(j, obj, strArr, obj2, i, i2, z);
        MethodCollector.o(47345);
    }

    public static void attachObjectM(long j, Object obj, int i, String[] strArr, Object obj2) {
        MethodCollector.i(47383);
        N.MKYiSehZ(j, obj, i, strArr, obj2);
        MethodCollector.o(47383);
    }

    public static void detachObjectC(long j, Object obj, boolean z) {
        MethodCollector.i(47487);
        N.MlH8$Rpg(j, obj, z);
        MethodCollector.o(47487);
    }

    public static void detachObjectD(long j, Object obj) {
        MethodCollector.i(47583);
        N.MKRYs$fc(j, obj);
        MethodCollector.o(47583);
    }

    /**
     * Calls N.MyweRqSS with no arguments inside the 47683 bracket.
     */
    public static void clearAll() {
        MethodCollector.i(47683);
        N.MyweRqSS();
        MethodCollector.o(47683);
    }

    /**
     * Returns the String from N.MVlvYo_c unchanged. The local keeps the closing call with 47743
     * ahead of the return.
     */
    public static String getVersionName() {
        MethodCollector.i(47743);
        String result = N.MVlvYo_c();
        MethodCollector.o(47743);
        return result;
    }

    /**
     * Takes the Object first, then two longs, and passes the long result back untouched.
     */
    public static long computeHandle(Object obj, long j, long j2) {
        MethodCollector.i(47768);
        long result = N.M89UGLMC(obj, j, j2);
        MethodCollector.o(47768);
        return result;
    }

    public static void attachObjectN(long j, Object obj, int i, boolean z) {
        MethodCollector.i(47860);
        N.MYsxiVBk(j, obj, i, z);
        MethodCollector.o(47860);
    }

    public static void detachObjectE(long j, Object obj) {
        MethodCollector.i(47938);
        N.M3Tck9nA(j, obj);
        MethodCollector.o(47938);
    }

    public static void destroyHandle(long j) {
        MethodCollector.i(48034);
        N.Mx3T_YwB(j);
        MethodCollector.o(48034);
    }

    /**
     * Takes thirteen arguments, with four booleans and five ints spread among them. The long
     * returned by N.MnXVOzVo is handed back directly after the bracket with 48145 closes.
     */
    public static long createHandle(Object obj, long j, String str, int i, int i2, boolean z, boolean z2, boolean z3, int i3, boolean z4, int i4, int i5, long j2) {
        MethodCollector.i(48145);
        long result = N.MnXVOzVo(obj, j, str, i, i2, z, z2, z3, i3, z4, i4, i5, j2);
        MethodCollector.o(48145);
        return result;
    }

    /**
     * Returns the boolean N gives for j, obj and str. No fallback value is supplied if the call
     * throws, because the exception simply propagates.
     */
    public static boolean checkObjectA(long j, Object obj, String str) {
        MethodCollector.i(48249);
        boolean result = N.MfdvbiJC(j, obj, str);
        MethodCollector.o(48249);
        return result;
    }

    public static boolean checkObjectB(long j, Object obj, String str, String str2) {
        MethodCollector.i(48345);
        boolean result = N.MtJFji5x(j, obj, str, str2);
        MethodCollector.o(48345);
        return result;
    }

    public static void detachObjectF(long j, Object obj) {
        MethodCollector.i(48446);
        N.Mv2a151P(j, obj);
        MethodCollector.o(48446);
    }

    public static void detachObjectG(long j, Object obj) {
        MethodCollector.i(48543);
        N.MhCyx70S(j, obj);
        MethodCollector.o(48543);
    }

    /**
     * obj and obj2 are both Object, and i and i2 are both int, so two pairs of slots can be
     * swapped without the compiler noticing. The boolean result passes straight through.
     */
    public static boolean matchObjects(long j, Object obj, Object obj2, int i, int i2) {
        MethodCollector.i(48649);
        boolean result = N.MJbYA4in(j, obj, obj2, i, i2);
        MethodCollector.o(48649);
        return result;
    }

    public static void updateObjectB(long j, Object obj, boolean z) {
        MethodCollector.i(48748);
        N.MIb9tt7_(j, obj, z);
        MethodCollector.o(48748);
    }

    public static void detachObjectH(long j, Object obj) {
        MethodCollector.i(48842);
        N.M3xsE8SK(j, obj);
        MethodCollector.o(48842);
    }

    public static void detachObjectI(long j, Object obj) {
        MethodCollector.i(48957);
        N.MzKjGz9N(j, obj);
        MethodCollector.o(48957);
    }

    public static void updateObjectC(long j, Object obj, String str, String str2) {
        MethodCollector.i(49075);
        N.M2jrbUOP(j, obj, str, str2);
        MethodCollector.o(49075);
    }

    public static void detachObjectJ(long j, Object obj) {
        MethodCollector.i(49180);
        N.MjbEhTZs(j, obj);
        MethodCollector.o(49180);
    }

    public static void attachObjectO(long j, Object obj, int i, int i2, int i3) {
        MethodCollector.i(49254);
        N.M4C6WZaz(j, obj, i, i2, i3);
        MethodCollector.o(49254);
    }

    public static void updateObjectD(long j, Object obj, int i) {
        MethodCollector.i(49282);
        N.MaFGwSbC(j, obj, i);
        MethodCollector.o(49282);
    }

    public static void attachObjectP(long j, Object obj, long j2) {
        MethodCollector.i(49372);
        N.ML2WrLQ6(j, obj, j2);
        MethodCollector.o(49372);
    }

    public static void updateObjectE(long j, Object obj, int i) {
        MethodCollector.i(49461);
        N.MC7pScOk(j, obj, i);
        MethodCollector.o(49461);
    }

    public static void updateObjectF(long j, Object obj, String str, String str2) {
        MethodCollector.i(49545);
        N.Mor7A21H(j, obj, str, str2);
        MethodCollector.o(49545);
    }

    public static void attachObjectQ(long j, Object obj, Object obj2) {
        MethodCollector.i(49640);
        N.MmSvKAJE(j, obj, obj2);
        MethodCollector.o(49640);
    }

    /**
     * Takes fourteen arguments, seven of them booleans. The result goes into a local so that
     * o(49749) runs before it is returned.
     */
    public static long startTrace(String str, String str2, boolean z, String str3, boolean z2, boolean z3, boolean z4, int i, long j, String str4, long j2, boolean z5, boolean z6, int i2) {
        MethodCollector.i(49749);
        long result = N.Mmo_MQVE(str, str2, z, str3, z2, z3, z4, i, j, str4, j2, z5, z6, i2);
        MethodCollector.o(49749);
        return result;
    }

    public static void attachNamedA(long j, String str, int i, int i2) {
        MethodCollector.i(49851);
        N.M6WZ7Wt0(j, str, i, i2);
        MethodCollector.o(49851);
    }

    /**
     * bArr is a byte[][], an array of byte arrays. Only the outer reference is passed, and nothing
     * here copies or null-checks it or its rows.
     */
    public static void attachNamedB(long j, String str, byte[][] bArr, boolean z, long j2) {
        MethodCollector.i(49929);
        N.Mkx3KULb(j, str, bArr, z, j2);
        MethodCollector.o(49929);
    }

    public static long queryHandle(long j) {
        MethodCollector.i(50038);
        long result = N.MuixiOYs(j);
        MethodCollector.o(50038);
        return result;
    }

    /**
     * The only method that returns an int. Both the argument and the result pass through with no
     * range check.
     */
    public static int queryInt(int i) {
        MethodCollector.i(50151);
        int result = N.MyyJ5zsH(i);
        MethodCollector.o(50151);
        return result;
    }

    public static void detachObjectK(long j, Object obj) {
        MethodCollector.i(50264);
        N.Mdu$OLLN(j, obj);
        MethodCollector.o(50264);
    }

    /**
     * The longest parameter list: twenty-two arguments, nine of them booleans and six Strings,
     * with no return value. Misordered neighbouring booleans still compile, so each position must
     * be matched against this signature one by one.
     */
    public static void startFullTrace(long j, int i, boolean z, boolean z2, String str, String str2, String str3, boolean z3, String str4, String str5, byte[][] bArr, Object[] objArr, boolean z4, boolean z5, boolean z6, String str6, Object obj, long j2, boolean z7, boolean z8, boolean z9, Object obj2) {
        MethodCollector.i(50304);
        N.MawZO189(j, i, z, z2, str, str2, str3, z3, str4, str5, bArr, objArr, z4, z5, z6, str6, obj, j2, z7, z8, z9, obj2);
        MethodCollector.o(50304);
    }

    /**
     * Starts with a long and has no Object. A String[] and two byte[] arrays go to N.MTZ7mkhc as
     * references.
     */
    public static void attachBytes(long j, String[] strArr, byte[] bArr, byte[] bArr2) {
        MethodCollector.i(50402);
        N.MTZ7mkhc(j, strArr, bArr, bArr2);
        MethodCollector.o(50402);
    }

    public static void finishHandle(long j) {
        MethodCollector.i(50507);
        N.MjS9m1YQ(j);
        MethodCollector.o(50507);
    }

    /**
     * Returns the long[] reference that N.MlOQJZ8w gives back without copying it here, so changes
     * a caller makes act on that same array object.
     */
    public static long[] getCounters() {
        MethodCollector.i(50607);
        long[] result = N.MlOQJZ8w();
        MethodCollector.o(50607);
        return result;
    }

    public static void attachObjectR(long j, Object obj, String str, String str2, String str3, String str4, String str5, String str6) {
        MethodCollector.i(50706);
        N.MU6k4d25(j, obj, str, str2, str3, str4, str5, str6);
        MethodCollector.o(50706);
    }

    public static void updateObjectG(long j, Object obj, boolean z) {
        MethodCollector.i(50756);
        N.MN8yyQkr(j, obj, z);
        MethodCollector.o(50756);
    }

    public static void attachObjectS(long j, Object obj, Object obj2, String str) {
        MethodCollector.i(50790);
        N.MRTGlzo1(j, obj, obj2, str);
        MethodCollector.o(50790);
    }

    public static void updateObjectH(long j, Object obj, boolean z) {
        MethodCollector.i(50846);
        N.MWOUQ7KG(j, obj, z);
        MethodCollector.o(50846);
    }

    /**
     * bArr and bArr2 are both byte[], and j2 and j3 are both long, so either pair can be swapped
     * at a call site without a compile error.
     */
    public static void attachBytesB(long j, Object obj, String[] strArr, byte[] bArr, byte[] bArr2, long j2, long j3) {
        MethodCollector.i(50885);
        N.MWb1lJ5e(j, obj, strArr, bArr, bArr2, j2, j3);
        MethodCollector.o(50885);
    }

    public static void detachObjectL(long j, Object obj) {
        MethodCollector.i(50926);
        N.MK0SE_Ub(j, obj);
        MethodCollector.o(50926);
    }

    public static void checkObjectC(long j, Object obj, String str) {
        MethodCollector.i(50965);
        N.Mcfn2q8$(j, obj, str);
        MethodCollector.o(50965);
    }

    public static void checkObjectD(long j, Object obj, String str) {
        MethodCollector.i(51007);
        N.Mj4Pi_Pa(j, obj, str);
        MethodCollector.o(51007);
    }

    public static void attachNamedC(long j, Object obj, String str, int i, String str2) {
        MethodCollector.i(51098);
        N.MBtj30QU(j, obj, str, i, str2);
        MethodCollector.o(51098);
    }

    public static void attachNamedD(long j, Object obj, String str, int i, String str2, String str3) {
        MethodCollector.i(51206);
        N.MH0muaR3(j, obj, str, i, str2, str3);
        MethodCollector.o(51206);
    }

    public static void checkObjectE(long j, Object obj, String str) {
        MethodCollector.i(51306);
        N.MlH1XMiR(j, obj, str);
        MethodCollector.o(51306);
    }

    public static void attachObjectT(long j, Object obj, Object obj2) {
        MethodCollector.i(51429);
        N.MKYzOUkj(j, obj, obj2);
        MethodCollector.o(51429);
    }

    public static void attachArrayA(long j, Object obj, String[] strArr, int i, int i2) {
        MethodCollector.i(51558);
        N.MA5SsGAv(j, obj, strArr, i, i2);
        MethodCollector.o(51558);
    }

    /**
     * Ten Strings follow j and obj, str through str10 in order. With no names at the call site,
     * only position tells them apart.
     */
    public static void attachStrings(long j, Object obj, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        MethodCollector.i(51619);
        N.MqjX8qD1(j, obj, str, str2, str3, str4, str5, str6, str7, str8, str9, str10);
        MethodCollector.o(51619);
    }

    public static void updateObjectI(long j, Object obj, long j2) {
        MethodCollector.i(51693);
        N.Me3xdZoU(j, obj, j2);
        MethodCollector.o(51693);
    }

    /**
     * Nine long values in all: j, then j2 through j9 after obj. They share one type, so any
     * reordering compiles.
     */
    public static void attachLongs(long j, Object obj, long j2, long j3, long j4, long j5, long j6, long j7, long j8, long j9) {
        MethodCollector.i(51781);
        N.MIs1FVFz(j, obj, j2, j3, j4, j5, j6, j7, j8, j9);
        MethodCollector.o(51781);
    }

    public static void checkObjectF(long j, Object obj, String str, String str2) {
        MethodCollector.i(51843);
        N.MhbNiNFL(j, obj, str, str2);
        MethodCollector.o(51843);
    }

    public static void attachArrayB(long j, Object obj, String[] strArr, int i, long j2) {
        MethodCollector.i(51867);
        N.MiGn0DCY(j, obj, strArr, i, j2);
        MethodCollector.o(51867);
    }

    public static void attachArrayC(long j, Object obj, String[] strArr, int i) {
        MethodCollector.i(51897);
        N.MohL$06P(j, obj, strArr, i);
        MethodCollector.o(51897);
    }

    public static void attachFlags(long j, Object obj, boolean z, String str, String str2, String str3, boolean z2, String str4) {
        MethodCollector.i(51940);
        N.M2ni33Tk(j, obj, z, str, str2, str3, z2, str4);
        MethodCollector.o(51940);
    }

    public static void updateObjectJ(long j, Object obj, boolean z) {
        MethodCollector.i(51953);
        N.Mbnl3sIw(j, obj, z);
        MethodCollector.o(51953);
    }

    public static void detachObjectM(long j, Object obj) {
        MethodCollector.i(51979);
        N.M221PN7l(j, obj);
        MethodCollector.o(51979);
    }

    public static void updateObjectK(long j, Object obj, int i) {
        MethodCollector.i(52005);
        N.MksRT8QX(j, obj, i);
        MethodCollector.o(52005);
    }

    public static void detachObjectN(long j, Object obj) {
        MethodCollector.i(52015);
        N.MaSOyuXL(j, obj);
        MethodCollector.o(52015);
    }

    public static void checkObjectG(long j, Object obj, String str) {
        MethodCollector.i(52024);
        N.MPONMQm_(j, obj, str);
        MethodCollector.o(52024);
    }

    /**
     * Returns the boolean from N.MLLAskZ0 for j and obj after closing the bracket with 52035.
     */
    public static boolean isObjectBound(long j, Object obj) {
        MethodCollector.i(52035);
        boolean result = N.MLLAskZ0(j, obj);
        MethodCollector.o(52035);
        return result;
    }

    /**
     * Takes the Object and then a long, the reverse of the j, obj order in the attach and detach
     * methods. Mixing up the two orders fails to compile only because Object and long differ.
     */
    public static long getHandleFor(Object obj, long j) {
        MethodCollector.i(52036);
        long result = N.MRAGjNeT(obj, j);
        MethodCollector.o(52036);
        return result;
    }

    /**
     * Takes eleven arguments (three ints, three Strings, two more longs after j and a trailing
     * boolean) and forwards them all by position under 52037.
     */
    public static void attachFullRecord(long j, Object obj, int i, String str, long j2, int i2, long j3, String str2, int i3, String str3, boolean z) {
        MethodCollector.i(52037);
        N.MWq0tMul(j, obj, i, str, j2, i2, j3, str2, i3, str3, z);
        MethodCollector.o(52037);
    }

    public static void updateObjectL(long j, Object obj, boolean z) {
        MethodCollector.i(52043);
        N.MVrBbeuj(j, obj, z);
        MethodCollector.o(52043);
    }

    public static void detachObjectO(long j, Object obj) {
        MethodCollector.i(52054);
        N.M14GZgiH(j, obj);
        MethodCollector.o(52054);
    }

    public static void checkObjectH(long j, Object obj, String str) {
        MethodCollector.i(52055);
        N.MRnDfpSi(j, obj, str);
        MethodCollector.o(52055);
    }

    public static void updateObjectM(long j, Object obj, Object obj2) {
        MethodCollector.i(52059);
        N.MRfZ_7V_(j, obj, obj2);
        MethodCollector.o(52059);
    }

    public static void detachObjectP(long j, Object obj) {
        MethodCollector.i(52070);
        N.MCzpxGQD(j, obj);
        MethodCollector.o(52070);
    }

    public static void checkObjectI(long j, Object obj, String str) {
        MethodCollector.i(52079);
        N.MgN9hn8A(j, obj, str);
        MethodCollector.o(52079);
    }

    public static void checkObjectJ(long j, Object obj, String str, String str2) {
        MethodCollector.i(52088);
        N.MKmGe$35(j, obj, str, str2);
        MethodCollector.o(52088);
    }

    public static void checkObjectK(long j, Object obj, String str, String str2) {
        MethodCollector.i(52097);
        N.Mzisx1kZ(j, obj, str, str2);
        MethodCollector.o(52097);
    }

    /**
     * Takes one int before strArr and three after it, then returns the long from N.MPJAsrFC. i2,
     * i3 and i4 are adjacent ints, so only position fixes their order.
     */
    public static long computeHandleB(Object obj, long j, int i, String[] strArr, int i2, int i3, int i4) {
        MethodCollector.i(52105);
        long result = N.MPJAsrFC(obj, j, i, strArr, i2, i3, i4);
        MethodCollector.o(52105);
        return result;
    }

    public static void detachObjectQ(long j, Object obj) {
        MethodCollector.i(52112);
        N.MLiR9ZbW(j, obj);
        MethodCollector.o(52112);
    }

    public static void detachObjectR(long j, Object obj) {
        MethodCollector.i(52121);
        N.M6$xRvea(j, obj);
        MethodCollector.o(52121);
    }

    /**
     * The last wrapper, bracketed by 52127, the highest number in the class. Its two Strings and
     * its Object are forwarded by position like every other argument here.
     */
    public static void checkObjectL(long j, Object obj, String str, String str2) {
        MethodCollector.i(52127);
        N.MDZjmtTn(j, obj, str, str2);
        MethodCollector.o(52127);
    }
}
