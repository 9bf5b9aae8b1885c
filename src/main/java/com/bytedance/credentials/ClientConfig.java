/*
 * Public static mutable strings that group an app id, secret, client number, secret key, MD5 key
 * and public key for client credentials; any code can overwrite them at runtime.
 */
package com.bytedance.credentials;

public class ClientConfig {
    public static String appId = "YOUR_APP_ID";
    public static String secretHex = "YOUR_APP_SECRET";
    public static String clientNumber = "YOUR_CLIENT_ID";
    public static String secretKeyString = "YOUR_SECRET_KEY";
    public static String md5Key = "YOUR_MD5_KEY";
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCUgYCyVRcDc+DMNgyNncVlYCKuBG63iMc3ThvO/w0dsevLF4mw9SRH7Qyn5hoCcjP618BehEQ0AYVq8tBlk1K56jSPNWNLFTy0kFASmWN81w46Er5x2+1ypFN753WRuPjsGSmjuDGqYXWvm+d/btGBT+qvlWOxieZoTKrs6olt/QIDAQAB";
}
