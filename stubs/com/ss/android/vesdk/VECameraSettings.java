// Stand-in for the VE camera SDK (package com.ss.android.vesdk): the camera settings' facing ids.
package com.ss.android.vesdk;

public class VECameraSettings {
    public enum CAMERA_FACING_ID { FACING_BACK, FACING_FRONT }
}
