// Stand-in for the camera SDK (com.ss.android.vesdk.lens): what a brightness detection asks for.
package com.ss.android.vesdk.lens;

public class VELumaDetectParams {
    public int algorithmFlag;
    public int detectFrames;
}
