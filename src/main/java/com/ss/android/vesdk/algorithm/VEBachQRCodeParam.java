/*
 * Configures the QR code scanning algorithm through public fields and two outputs that carry them
 * to the engine. buildConfigJson renders scanMode, runMode, enhanceCamera, autoZoomIn,
 * decodeMultiple, codeType and modelName into a two-node algorithm graph JSON stored in
 * mConfigJson. getBundle adds frameNum, the resolved code type, scanBehavior and the replacement
 * strings to the parent bundle. The constructor builds the JSON once from the defaults. Fields
 * changed afterwards reach getConfigJson only after buildConfigJson is called again, whereas
 * getBundle reads the fields each time.
 */
package com.ss.android.vesdk.algorithm;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.ttve.nativePort.TEBundle;
import com.ss.android.vesdk.VEConfigCenter;
import com.ss.android.vesdk.VELogger;

public class VEBachQRCodeParam extends AlgorithmParam {


    public enum VE_SCAN_CODE_BEHAVIOR {
        // 识别到二维码后结束
        // stop scanning after a code is recognized
        ETEScanCodeOnce,
        // 识别到二维码后继续
        // continue scanning after a code is recognized
        ETEScanCodeContinue
    }

    public enum VE_SCAN_MODE {
        /**
         * 从摄像头进行二维码识别
         * Scan code from camera
         */
        CAMERA,

        /**
         * 直接对 bitmap 数据进行二维码识别
         * Scan code from bitmap source directly
         */
        PICTURE,

    }


    /**
     * Stored as the ordinal of VE_SCAN_MODE, so CAMERA writes 0 and PICTURE writes 1 into
     * enigma_scan_mode.
     */
    public int scanMode = VE_SCAN_MODE.CAMERA.ordinal();

    @Override
    public String getAlgorithmName() {
        return mName;
    }

    /**
     * 运行模式，对应 enigma_run_mode
     */
    public boolean runMode = false;
    //设置识别内容帧数、默认3
    public int frameNum = 3;
    //码类型，默认 3
    public int codeType = 3;

    //启用摄像头增强模式，默认1
    public boolean enhanceCamera = true;

    //0 - 仅返回一次 1 - 持续扫描
    public VE_SCAN_CODE_BEHAVIOR scanBehavior = VE_SCAN_CODE_BEHAVIOR.ETEScanCodeOnce;

    //自动放大， 默认1
    public boolean autoZoomIn = true;
    //多二维码检测， 默认0
    public boolean decodeMultiple = false;

    //算法配置 JSON
    public String algorithmConfigJson = "";

    // 二维码解析算法替换算法名字
    public String guidePicAlgorithm = "";
    // 算法替换算法名字
    public String algorithmName = "";
    // 算法替换开关
    public boolean algorithmNameEnable = true;

    /**
     * 模型名称，写入配置 JSON 的 model_name
     */
    public String modelName = null;

    public String sourceConfig = null;

    @Override
    public String getConfigJson() {
        return mConfigJson;
    }

    public VEBachQRCodeParam() {
        // Field initializers run before this body, so the JSON built here holds the default
        // values. modelName is still null, so the JSON has no model_name entry.
        MethodCollector.i(39724);
        mAlgorithmName = "enigma";
        buildConfigJson();
        mAlgorithmType = 11;
        MethodCollector.o(39724);
    }


    public void buildConfigJson() {
        String keyMaps = "";
        // Without a modelName, the enigma node's stringParam stays an empty object. With one, it
        // gets a single model_name entry, inserted as given.
        if (modelName != null) {
            keyMaps = "                        \"model_name\":\"" + modelName + "\"";
        }
        // The graph has two nodes: blit_0 feeds its output 0 into input 0 of enigma. Booleans are
        // written as 1 or 0, and enigma_enable_rf and enigma_call_type are fixed. With defaults
        // the int parameters read scan mode 0, run mode 0, enhance camera 1, auto zoom in 1,
        // decode multiple 0 and code type 3. codeType appears as set, not through resolveCodeType.
        mConfigJson =
                "{"
                        + "   \"version\": \"1.0\","
                        + "   \"mode\":    2,"
                        + "   \"name\":    \"AlgorithmGraph_ecRgUcf7dhb9dzco8d9bfb5dccWd\","
                        + "   \"size\":    {"
                        + "      \"width\":   0,"
                        + "      \"height\":  0"
                        + "   },"
                        + "   \"nodes\":   [{"
                        + "         \"name\":    \"blit_0\","
                        + "         \"type\":    \"blit\","
                        + "         \"config\":  {"
                        + "            \"keyMaps\": {"
                        + "               \"intParam\":    {"
                        + "               },"
                        + "               \"floatParam\":  {"
                        + "               },"
                        + "               \"stringParam\": {"
                        + "               },"
                        + "               \"pathParam\":   {"
                        + "               }"
                        + "            }"
                        + "         }"
                        + "      }, {"
                        + "         \"name\":    \"enigma\","
                        + "         \"type\":    \"enigma\","
                        + "         \"config\":  {"
                        + "            \"keyMaps\": {"
                        + "               \"intParam\":    {"
                        + "                  \"enigma_scan_mode\": " + scanMode + ","
                        + "                  \"enigma_run_mode\": " + (runMode ? "1" : "0")
                        + ","
                        + "                  \"enigma_enhance_camera\": " + (enhanceCamera ?
                        "1" : "0") + ","
                        + "                  \"enigma_auto_zoom_in\": " + (autoZoomIn ?
                        "1" : "0") + ","
                                + "                  \"enigma_decode_multiple\": " + (decodeMultiple ?
                        "1" : "0") + ","
                        + "                  \"enigma_code_type\": " + codeType + ","
                        + "                  \"enigma_enable_rf\": 1,"
                        + "                  \"enigma_call_type\": 0"
                        + "               },"
                        + "               \"floatParam\":  {"
                        + "               },"
                        + "               \"stringParam\": {" + keyMaps + ""
                        + "               }"
                        + "            }"
                        + "         }"
                        + "      }],"
                        + "   \"links\":   [{"
                        + "      \"fromNode\":    \"blit_0\","
                        + "      \"fromIndex\":   0,"
                        + "      \"toNode\":  \"enigma\","
                        + "      \"toIndex\": 0"
                        + "   }]"
                        + "}";
        // Logs the full JSON at verbose level each time it is rebuilt.
        VELogger.v("VEBachQRCodeParam", "config json:\n" + mConfigJson);
    }

    //启用 HMS 扫码时码类型固定为 2
    public int resolveCodeType() {
        // The config center is queried on every call, so the result follows the flag at call time.
        // With the flag off, codeType is returned as set, which is 3 by default.
        int realCodeType = codeType;
        VEConfigCenter instance = VEConfigCenter.getInstance();
        boolean hmsEnabled = instance.getBoolean("ve_enable_hms_qr_scan", false);
        if (hmsEnabled) {
            realCodeType = 2;
        }
        return realCodeType;
    }

    @Override
    public TEBundle getBundle() {
        // Starts from the parent's bundle and adds keys, so parent entries stay. CodeType is
        // stored as a long holding the resolved code type, and scanBehavior as its ordinal.
        TEBundle bundle = super.getBundle();
        bundle.setInt("FrameNum", frameNum);
        bundle.setLong("CodeType", resolveCodeType());
        bundle.setInt("scanBehavior", scanBehavior.ordinal());
        bundle.setString("algorithmConfigJson", algorithmConfigJson);
        bundle.setString("guidePicAlgorithm", guidePicAlgorithm);
        bundle.setString("algorithmName", algorithmName);
        bundle.setBool("algorithmNameEnable", algorithmNameEnable);
        return bundle;
    }
}
