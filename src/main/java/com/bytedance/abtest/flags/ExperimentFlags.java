/*
 * Exposes one static getter per remote experiment key, each returning that key's current Integer
 * or Boolean value. Every getter takes the same path: it builds a fresh descriptor object, reads
 * its default value and its enabled, sticky and bind-user settings, and passes them to
 * ExperimentManager.getValue together with the key string, the expected value class, the caller's
 * isInit flag and a trailing null. The result is returned unchanged. Nothing is cached or shared
 * between calls in this class, and each lookup is bracketed by MethodCollector.i and
 * MethodCollector.o calls that carry the same per-method number.
 */
package com.bytedance.abtest.flags;

import com.bytedance.edu.tutor.abtest.experiments.BoolDefaultFalseExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolDisabledExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolDisabledFalseExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolDisabledOffExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolEnabledExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolDefaultEnabledExperiment;
import com.bytedance.edu.tutor.abtest.experiments.BoolDefaultEnabledTwoExperiment;
import com.bytedance.edu.tutor.abtest.experiments.EnableCheckExperiment;
import com.bytedance.edu.tutor.abtest.experiments.ImRenderOptExperiment;
import com.bytedance.edu.tutor.abtest.experiments.IntDefaultExperiment;
import com.bytedance.edu.tutor.abtest.experiments.IntNullableExperiment;
import com.bytedance.edu.tutor.abtest.experiments.IntZeroExperiment;
import com.bytedance.edu.tutor.abtest.experiments.IntZeroEnabledExperiment;
import com.bytedance.edu.tutor.abtest.experiments.LazyBoolFlagExperiment;
import com.bytedance.edu.tutor.abtest.experiments.NullBoolExperiment;
import com.bytedance.edu.tutor.abtest.experiments.NullBoolTrueExperiment;
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelExperiment;
import com.bytedance.edu.tutor.abtest.experiments.PhotoSearchBoolExperiment;
import com.bytedance.edu.tutor.abtest.experiments.SettingsFlagExperiment;
import com.bytedance.edu.tutor.abtest.experiments.SinglePhotoUIExperiment;
import com.bytedance.experiment.ExperimentManager;
import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Typed accessors for experiment values.
 */
public class ExperimentFlags {

  /**
   * Reads "ai_oral_model_android" as an Integer. isInit is never inspected here; it is only
   * forwarded to getValue.
   */
  public static Integer getAiOralModelAndroid(boolean isInit) {
    // The number given to i must equal the one given to o below so the two calls pair up, so a
    // copied getter needs both numbers changed together.
    MethodCollector.i(3885);

    // A new descriptor is created on every call and used only to supply the four settings read in
    // the next statement, so edits to its class take effect on the next lookup.
    OralCalModelExperiment explain = new OralCalModelExperiment();
    // Argument order is key, value class, default, enabled, sticky, isInit, bind-user, then null,
    // and every getter in this class keeps that same order.
    Integer result = ExperimentManager
        .getValue("ai_oral_model_android", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    // This o call is reached only after getValue returns normally.
    MethodCollector.o(3885);

    return result;
  }

  /**
   * Reads "ai_tutor_add_mute" as an Integer. The method name does not echo the key, so search by
   * the key string when tracing this flag.
   */
  public static Integer getBrisaBexAddMute(boolean isInit) {
    MethodCollector.i(3926);

    // Default, enabled, sticky and bind-user settings for this key all come from
    // SettingsFlagExperiment.
    SettingsFlagExperiment explain = new SettingsFlagExperiment();
    Integer result = ExperimentManager
        .getValue("ai_tutor_add_mute", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(3926);

    return result;
  }

  /**
   * Reads "correct_result_ue_optimization" as an Integer, taking its fallback and switches from
   * IntDefaultExperiment.
   */
  public static Integer getCorrectResultUeOptimization(boolean isInit) {
    MethodCollector.i(4014);

    IntDefaultExperiment explain = new IntDefaultExperiment();
    Integer result = ExperimentManager
        .getValue("correct_result_ue_optimization", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4014);

    return result;
  }

  /**
   * Reads "default_search_mode_tab_type" as an Integer. The boxed result gets no null check here,
   * so any unboxing is left to callers.
   */
  public static Integer getDefaultSearchModeTabType(boolean isInit) {
    MethodCollector.i(4015);

    IntNullableExperiment explain = new IntNullableExperiment();
    Integer result = ExperimentManager
        .getValue("default_search_mode_tab_type", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4015);

    return result;
  }

  /**
   * Reads "enable_doc_scan" as a Boolean, configured by BoolDisabledOffExperiment.
   */
  public static Boolean getEnableDocScan(boolean isInit) {
    MethodCollector.i(4067);

    BoolDisabledOffExperiment explain = new BoolDisabledOffExperiment();
    Boolean result = ExperimentManager
        .getValue("enable_doc_scan", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4067);

    return result;
  }

  /**
   * Reads "enable_high_refresh" as a Boolean. Boolean.class must agree with the declared return
   * type because the result is assigned without a cast.
   */
  public static Boolean getEnableHighRefresh(boolean isInit) {
    MethodCollector.i(4136);

    BoolDisabledExperiment explain = new BoolDisabledExperiment();
    Boolean result = ExperimentManager
        .getValue("enable_high_refresh", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4136);

    return result;
  }

  /**
   * Reads "im_render_opt" as a Boolean, with settings from ImRenderOptExperiment.
   */
  public static Boolean getImRenderOpt(boolean isInit) {
    MethodCollector.i(4162);

    ImRenderOptExperiment explain = new ImRenderOptExperiment();
    Boolean result = ExperimentManager
        .getValue("im_render_opt", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4162);

    return result;
  }

  /**
   * Reads "image_distortion_corrected" as an Integer. The value class comes from Integer.class and
   * the return type, not from the EnableCheckExperiment descriptor's name.
   */
  public static Integer getImageDistortionCorrected(boolean isInit) {
    MethodCollector.i(4163);

    EnableCheckExperiment explain = new EnableCheckExperiment();
    Integer result = ExperimentManager
        .getValue("image_distortion_corrected", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4163);

    return result;
  }

  /**
   * Reads "is_reduce_camera_auto_focus" as a Boolean, configured by PhotoSearchBoolExperiment.
   */
  public static Boolean isReduceCameraAutoFocus(boolean isInit) {
    MethodCollector.i(4164);

    PhotoSearchBoolExperiment explain = new PhotoSearchBoolExperiment();
    Boolean result = ExperimentManager
        .getValue("is_reduce_camera_auto_focus", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4164);

    return result;
  }

  /**
   * Reads "is_strategy_1080" as a Boolean, with settings from a new
   * BoolDefaultEnabledTwoExperiment built on each call.
   */
  public static Boolean isStrategy1080(boolean isInit) {
    MethodCollector.i(4234);

    BoolDefaultEnabledTwoExperiment explain = new BoolDefaultEnabledTwoExperiment();
    Boolean result = ExperimentManager
        .getValue("is_strategy_1080", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4234);

    return result;
  }

  /**
   * Reads "is_use_new_blur_model" as a Boolean configured by NullBoolExperiment, and passes the
   * boxed result straight back.
   */
  public static Boolean isUseNewBlurModel(boolean isInit) {
    MethodCollector.i(4326);

    NullBoolExperiment explain = new NullBoolExperiment();
    Boolean result = ExperimentManager
        .getValue("is_use_new_blur_model", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4326);

    return result;
  }

  /**
   * Reads "is_webp" as a Boolean, configured by BoolDefaultEnabledExperiment.
   */
  public static Boolean isWebp(boolean isInit) {
    MethodCollector.i(4376);

    BoolDefaultEnabledExperiment explain = new BoolDefaultEnabledExperiment();
    Boolean result = ExperimentManager
        .getValue("is_webp", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4376);

    return result;
  }

  /**
   * Reads "markdown_repair" as an Integer, with settings from IntZeroExperiment.
   */
  public static Integer getMarkdownRepair(boolean isInit) {
    MethodCollector.i(4425);

    IntZeroExperiment explain = new IntZeroExperiment();
    Integer result = ExperimentManager
        .getValue("markdown_repair", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4425);

    return result;
  }

  /**
   * Reads "oral_grade_show_guide" as an Integer while taking its settings from
   * LazyBoolFlagExperiment.
   */
  public static Integer getOralGradeShowGuide(boolean isInit) {
    MethodCollector.i(4525);

    LazyBoolFlagExperiment explain = new LazyBoolFlagExperiment();
    Integer result = ExperimentManager
        .getValue("oral_grade_show_guide", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4525);

    return result;
  }

  /**
   * Reads "reduce_upload_base64" as a Boolean, configured by BoolEnabledExperiment.
   */
  public static Boolean isReduceUploadBase64(boolean isInit) {
    MethodCollector.i(4579);

    BoolEnabledExperiment explain = new BoolEnabledExperiment();
    Boolean result = ExperimentManager
        .getValue("reduce_upload_base64", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4579);

    return result;
  }

  /**
   * Reads "remove_camera_history_button" as a Boolean, with settings from NullBoolTrueExperiment.
   */
  public static Boolean isRemoveCameraHistoryButton(boolean isInit) {
    MethodCollector.i(4627);

    NullBoolTrueExperiment explain = new NullBoolTrueExperiment();
    Boolean result = ExperimentManager
        .getValue("remove_camera_history_button", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4627);

    return result;
  }

  /**
   * Reads "search_result_typing_refactor_v2" as an Integer, configured by
   * IntZeroEnabledExperiment.
   */
  public static Integer getSearchResultTypingRefactorV2(boolean isInit) {
    MethodCollector.i(4628);

    IntZeroEnabledExperiment explain = new IntZeroEnabledExperiment();
    Integer result = ExperimentManager
        .getValue("search_result_typing_refactor_v2", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4628);

    return result;
  }

  /**
   * Reads "show_cross_page_tab" as a Boolean, with settings from BoolDefaultFalseExperiment.
   */
  public static Boolean isShowCrossPageTab(boolean isInit) {
    MethodCollector.i(4629);

    BoolDefaultFalseExperiment explain = new BoolDefaultFalseExperiment();
    Boolean result = ExperimentManager
        .getValue("show_cross_page_tab", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4629);

    return result;
  }

  /**
   * Reads "single_search_photo_ui_mode" as an Integer, configured by SinglePhotoUIExperiment.
   */
  public static Integer getSingleSearchPhotoUiMode(boolean isInit) {
    MethodCollector.i(4685);

    SinglePhotoUIExperiment explain = new SinglePhotoUIExperiment();
    Integer result = ExperimentManager
        .getValue("single_search_photo_ui_mode", Integer.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4685);

    return result;
  }

  /**
   * Reads "tex_icon_reuse_enable" as a Boolean, with settings from BoolDisabledFalseExperiment.
   */
  public static Boolean isTexIconReuseEnable(boolean isInit) {
    MethodCollector.i(4722);

    BoolDisabledFalseExperiment explain = new BoolDisabledFalseExperiment();
    Boolean result = ExperimentManager
        .getValue("tex_icon_reuse_enable", Boolean.class,
            explain.getDefaultValue(),
            explain.isEnabled(),
            explain.isSticky(),
            isInit, explain.isBindUser(),
            null);

    MethodCollector.o(4722);

    return result;
  }
}
